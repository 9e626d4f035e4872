// Stand-in for the renamed zip4j ZipFile that ZipUtils calls; hands on to the served zip4j 1.3.2.
package net.lingala.zip4j.O000000o;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class O00000Oo {
    private final ZipFile zipFile;

    public O00000Oo(String zipFilePath) throws ZipException {
        this.zipFile = new ZipFile(zipFilePath);
    }

    /**
     * Extracts every entry of the archive into destinationPath.
     */
    public void O000000o(String destinationPath) throws ZipException {
        zipFile.extractAll(destinationPath);
    }
}
