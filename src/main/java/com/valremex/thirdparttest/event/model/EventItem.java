/*
 * Every field is a String and the class has only getters, so its values are set by whatever builds
 * the object from a server answer. Any field missing from that answer stays null. List screens and
 * detail screens only read these values.
 */
package com.valremex.thirdparttest.event.model;

/**
 * One reported event as the server answers it. eventStatus is the code the lists label ("0" new,
 * "1" to rectify, "4" rectified ...).
 */
public class EventItem {
    /**
     * Passed to EventInfoActivity.start when a list row is tapped, to open this event's detail.
     */
    private String eventId;
    /**
     * Held as text, so comparing status codes means comparing strings such as "1".
     */
    private String eventStatus;
    private String eventCode;
    private String eventDescribe;
    private String eventPosition;
    /**
     * HandleListActivity filters with equals against the chosen department's name, so this value
     * is matched as a name.
     */
    private String eventDepartment;
    private String reportTime;
    private String eventPictureName;
    private String checkStandard;
    private String checkType;
    private String checkContent;
    private String roadType;
    private String villagerName;
    private String contractName;
    private String roadName;
    private String checkProj;
    private String remark;
    private String companyName;
    private String handleRemark;
    private String handlePictureName;

    public String getEventId() {
        return eventId;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getEventDescribe() {
        return eventDescribe;
    }

    public String getEventPosition() {
        return eventPosition;
    }

    public String getEventDepartment() {
        return eventDepartment;
    }

    public String getReportTime() {
        return reportTime;
    }

    public String getEventPictureName() {
        return eventPictureName;
    }

    public String getCheckStandard() {
        return checkStandard;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getCheckContent() {
        return checkContent;
    }

    public String getRoadType() {
        return roadType;
    }

    public String getVillagerName() {
        return villagerName;
    }

    public String getContractName() {
        return contractName;
    }

    public String getRoadName() {
        return roadName;
    }

    public String getCheckProj() {
        return checkProj;
    }

    public String getRemark() {
        return remark;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getHandleRemark() {
        return handleRemark;
    }

    public String getHandlePictureName() {
        return handlePictureName;
    }
}
