/*
 * Holds the shared response payload that Gson fills for every EventApi call. Gson sets only the
 * fields present in the JSON, so each endpoint fills its own subset and leaves the rest null.
 */
package com.valremex.thirdparttest.event.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventResult {

    private List<SelectItem> departmentList;
    private List<SelectItem> checkType;
    private List<SelectItem> checkContent;

    private String fileName;

    /**
     * These are boxed Integers, so an absent status stays null rather than 0; check for null
     * before unboxing.
     */
    private Integer reportStatus;
    private Integer handleStatus;

    private List<EventItem> eventHistory;

    /**
     * The JSON key "eventInfomation" is mapped onto this field, so the key's spelling must match
     * the server exactly.
     */
    @SerializedName("eventInfomation")
    private EventItem mEventItem;

    private List<EventItem> handleList;
    private List<SelectItem> villagerList;
    private List<SelectItem> roadTypes;
    private List<SelectItem> ruleList;

    /**
     * These are the only fields with setters, so code can attach company data after parsing.
     */
    private CompanyItem companyItem;
    private List<CompanyItem> companyItems;

    public List<SelectItem> getDepartmentList() {
        return departmentList;
    }

    public List<SelectItem> getCheckType() {
        return checkType;
    }

    public List<SelectItem> getCheckContent() {
        return checkContent;
    }

    public String getFileName() {
        return fileName;
    }

    public Integer getReportStatus() {
        return reportStatus;
    }

    public Integer getHandleStatus() {
        return handleStatus;
    }

    public List<EventItem> getEventHistory() {
        return eventHistory;
    }

    public EventItem getEventItem() {
        return mEventItem;
    }

    public List<EventItem> getHandleList() {
        return handleList;
    }

    public List<SelectItem> getRoadTypes() {
        return roadTypes;
    }

    public List<SelectItem> getVillagerList() {
        return villagerList;
    }

    public List<SelectItem> getRuleList() {
        return ruleList;
    }

    public CompanyItem getCompanyItem() {
        return companyItem;
    }

    public void setCompanyItem(CompanyItem item) {
        this.companyItem = item;
    }

    public List<CompanyItem> getCompanyItems() {
        return companyItems;
    }

    public void setCompanyItems(List<CompanyItem> companyItems) {
        this.companyItems = companyItems;
    }

}
