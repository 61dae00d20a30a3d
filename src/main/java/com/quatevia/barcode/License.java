package com.quatevia.barcode;

/**
 * A licence key as the licence server reports it: its status, how many activations it allows,
 * how many remain and how many are used.
 */
public class License {
    private int status;
    private int total;
    private int remain;
    private int activednumber;
    private String license;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getActivednumber() {
        return activednumber;
    }

    public void setActivednumber(int activednumber) {
        this.activednumber = activednumber;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
