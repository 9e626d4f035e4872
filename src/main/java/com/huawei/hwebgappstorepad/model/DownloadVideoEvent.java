/*
 * Mutable bean that carries the outcome of a video download: a success flag, the saved file path,
 * the video URL and a font colour. There is no constructor, so unset strings stay null and result
 * stays false.
 */
package com.huawei.hwebgappstorepad.model;

/**
 * 下载视频事件封装实体
 */
public class DownloadVideoEvent {

    private boolean result;

    private String filePath;

    private String fontColor,videoUrl;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    /**
     * fontColor has no getter and is read only by toString. toString in turn leaves videoUrl out
     * of its output.
     */
    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        return "DownloadVideoEvent{" +
                "result=" + result +
                ", filePath='" + filePath + '\'' +
                ", fontColor='" + fontColor + '\'' +
                '}';
    }
}
