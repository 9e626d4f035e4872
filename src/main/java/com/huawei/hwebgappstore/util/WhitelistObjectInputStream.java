/*
 * Limits Java deserialization to classes whose names start with a fixed set of prefixes. Every
 * class descriptor read from the stream passes through resolveClass, which asks isAllowedClass.
 * That method unwraps array names with getElementClassName and compares the result against
 * allowedPackages. When nothing matches, it throws ClassNotFoundException, which aborts
 * readObject.
 */
package com.huawei.hwebgappstore.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * 反序列化时按白名单校验类名，
 * 类名（数组取其元素类名）以白名单中的包名开头则允许反序列化，否则拒绝反序列化。
 *
 */
public final class WhitelistObjectInputStream extends ObjectInputStream {
    /**
     * Entries are compared with startsWith on the class name, so they act as string prefixes.
     */
    private String[] allowedPackages = { "com.huawei.hwebgapp", "java.util", "java.lang" };

    /**
     * 构造方法1
     * @throws SecurityException
     * @throws IOException
     */
    public WhitelistObjectInputStream() throws SecurityException, IOException {
    }

    /**
     * 构造方法2
     * @param in 输入流
     * @throws IOException
     */
    public WhitelistObjectInputStream(InputStream in) throws IOException {
        // The superclass constructor reads the stream header here, so in must already carry
        // serialized data.
        super(in);
    }

    /**
     * 重写的resolveClass方法，不在白名单中的类抛出ClassNotFoundException
     * @param desc 反序列化的类描述
     * @return 反序列化对象的类
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc)
            throws IOException, ClassNotFoundException {
        if (!isAllowedClass(desc)) {
            throw new ClassNotFoundException(desc.getName() + " not find");
        }
        return super.resolveClass(desc);
    }

    /**
     * 判断相应的class是否能够反序列化
     * @param desc 反序列化对象类
     * @return 反序列化状态
     */
    private boolean isAllowedClass(ObjectStreamClass desc) {
        boolean result = false;
        String name = getElementClassName(desc.getName());
        for (String allowedPackage : allowedPackages) {
            if (name.startsWith(allowedPackage)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 获取数组类型的元素类名，非数组类型原样返回
     * @param name 类名
     * @return 元素类名
     */
    private static String getElementClassName(String name) {
        int start = 0;
        while (start < name.length() && name.charAt(start) == '[') {
            start++;
        }
        // For "[[Ljava.lang.String;", start ends at 2 and the L-form is unwrapped to
        // "java.lang.String". A primitive array such as "[I" yields "I", which matches no allowed
        // prefix.
        if (start > 0 && name.startsWith("L", start) && name.endsWith(";")) {
            return name.substring(start + 1, name.length() - 1);
        }
        return name.substring(start);
    }
}
