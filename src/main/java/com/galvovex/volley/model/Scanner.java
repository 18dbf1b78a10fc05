/*
 * Maps a scanner to a school: the scanner's id, name, address and port, a second local address and
 * port, and the school's id, code, zone code and name. Every value is a String kept as given, and
 * nothing here parses or checks it.
 */
package com.galvovex.volley.model;

/**
 * 扫描仪映射
 */
public class Scanner {
    private String guuid;

    /**
     * schoolid and schCode are separate fields, and nothing here keeps them consistent.
     */
    private String schoolid;

    private String scannername;

    private String scannerip;

    /**
     * The port is a String, so code that opens a connection must parse it:
     * Integer.parseInt("8080") gives 8080, while a null or non-numeric value throws
     * NumberFormatException.
     */
    private String scannerport;

    /**
     * <p>学校编码</p>
     */
    private String schCode;

    /**
     * <p>区域编码</p>
     */
    private String schZoneCode;

    /**
     * <p>学校名</p>
     */
    private String schName;

    /**
     * localScannerip and localScannerport form a separate address pair; this class neither links
     * them to scannerip and scannerport nor chooses between the two pairs.
     */
    private String localScannerip;

    private String localScannerport;


    private static final long serialVersionUID = 2069073675931465510L;

    public String getGuuid() {
        return guuid;
    }

    public void setGuuid(String guuid) {
        this.guuid = guuid;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getScannername() {
        return scannername;
    }

    public void setScannername(String scannername) {
        this.scannername = scannername;
    }

    public String getScannerip() {
        return scannerip;
    }

    public void setScannerip(String scannerip) {
        this.scannerip = scannerip;
    }

    public String getScannerport() {
        return scannerport;
    }

    public void setScannerport(String scannerport) {
        this.scannerport = scannerport;
    }

    public String getSchCode() {
        return schCode;
    }

    public void setSchCode(String schCode) {
        this.schCode = schCode;
    }

    public String getSchZoneCode() {
        return schZoneCode;
    }

    public void setSchZoneCode(String schZoneCode) {
        this.schZoneCode = schZoneCode;
    }

    public String getSchName() {
        return schName;
    }

    public void setSchName(String schName) {
        this.schName = schName;
    }

    public String getLocalScannerip() {
        return localScannerip;
    }

    public void setLocalScannerip(String localScannerip) {
        this.localScannerip = localScannerip;
    }

    public String getLocalScannerport() {
        return localScannerport;
    }

    public void setLocalScannerport(String localScannerport) {
        this.localScannerport = localScannerport;
    }
}
