// Plain stand-in for the ad-report library's RevenueInfo: the real library is not served here; the reporter
// stand-in never creates one, since no ad is ever shown.
package com.ad.report.common;

public class RevenueInfo {
    private final String source;
    private final double revenue;
    private final String network;
    private final String unit;
    private final String placement;

    public RevenueInfo(String source, double revenue, String network, String unit, String placement) {
        this.source = source;
        this.revenue = revenue;
        this.network = network;
        this.unit = unit;
        this.placement = placement;
    }

    public String getSource() {
        return source;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getNetwork() {
        return network;
    }

    public String getUnit() {
        return unit;
    }

    public String getPlacement() {
        return placement;
    }
}
