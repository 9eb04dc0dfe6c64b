/*
 * Holds the settings for a community points indicator as a mutable bean: a point count, a role
 * flag, a dashboard URL string and a custom message, each read and written through its own getter
 * and setter.
 */
package com.welnetra.sudaapp.models.works;

public class CommunityPointsIndicatorConfig {
    private int points;
    /**
     * Stays false until setNormalRole is called; it is read through isNormalRole rather than a get
     * method.
     */
    private boolean isNormalRole;
    private String dashboardURLString;
    private String customMessage;

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getDashboardURLString() {
        return dashboardURLString;
    }

    public void setDashboardURLString(String dashboardURLString) {
        this.dashboardURLString = dashboardURLString;
    }

    public boolean isNormalRole() {
        return isNormalRole;
    }

    public void setNormalRole(boolean normalRole) {
        isNormalRole = normalRole;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }
}
