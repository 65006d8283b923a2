package com.valremex.thirdparttest.event.model;

/**
 * The company responsible for a department.
 */
public class CompanyItem {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
