package com.valremex.thirdparttest.event.model;

/**
 * One choice in a list: a department, check type, road type, villager... children counts the
 * items below it, and a department leaf may carry a remark and its company's name.
 */
public class SelectItem {
    private String id;
    private String name;
    private int index;
    private int children;
    private String remark;
    private String companyName;

    public SelectItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public int getChildren() {
        return children;
    }

    public String getRemark() {
        return remark;
    }

    public String getCompanyName() {
        return companyName;
    }
}
