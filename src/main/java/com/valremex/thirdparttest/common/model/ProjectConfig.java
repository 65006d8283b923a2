package com.valremex.thirdparttest.common.model;

/**
 * Configuration of one project, answered by the config server: the address of the project's API
 * server, the setting rows (remark, comma separated), the OSS storage and the picture limit.
 */
public class ProjectConfig {
    private String name;
    private String serverUrl;
    private String remark;
    private String bucket;
    private String objectKey;
    private String endPoint;
    private int picCount;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public int getPicCount() {
        return picCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
