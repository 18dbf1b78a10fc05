/*
 * Pairs an HwTrainingCaseDto with listing data kept beside it: a question count, a mark flag, a
 * level and its name, ordering and display strings, and two int flags. Accessors only read and
 * write fields; none reads through to the nested object.
 */
package com.galvovex.volley.model;

public class LibHwTrainingCaseDto {

    /**
     * The nested DTO is held by reference and is null until set; tngCaseUuid, chapterName and
     * tngCaseLvl below are separate fields that share names with fields inside it, so updating one
     * side does not change the other.
     */
    private HwTrainingCaseDto hwTrainingCaseDto;

    private Integer queNum;

    private Integer markFlag;

    private String chapterName;

    private String tngCaseLvl;

    private String tngCaseLvlName;

    private int flag;

    private int scanFlg;

    /**
     * showIndex is an Integer and may be null, while flag and scanFlg are ints that read 0 when
     * unset, so code that sorts or tests on them has to handle the two kinds differently.
     */
    private Integer showIndex;

    private String showTime;

    private String paperSize;

    private String tngCaseUuid;

    public String getTngCaseLvl() {
        return tngCaseLvl;
    }

    public void setTngCaseLvl(String tngCaseLvl) {
        this.tngCaseLvl = tngCaseLvl;
    }

    public String getTngCaseLvlName() {
        return tngCaseLvlName;
    }

    public void setTngCaseLvlName(String tngCaseLvlName) {
        this.tngCaseLvlName = tngCaseLvlName;
    }

    public HwTrainingCaseDto getHwTrainingCaseDto() {
        return hwTrainingCaseDto;
    }

    public void setHwTrainingCaseDto(HwTrainingCaseDto hwTrainingCaseDto) {
        this.hwTrainingCaseDto = hwTrainingCaseDto;
    }

    public Integer getQueNum() {
        return queNum;
    }

    public void setQueNum(Integer queNum) {
        this.queNum = queNum;
    }

    public Integer getMarkFlag() {
        return markFlag;
    }

    public void setMarkFlag(Integer markFlag) {
        this.markFlag = markFlag;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public Integer getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(Integer showIndex) {
        this.showIndex = showIndex;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    public String getTngCaseUuid() {
        return tngCaseUuid;
    }

    public void setTngCaseUuid(String tngCaseUuid) {
        this.tngCaseUuid = tngCaseUuid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getScanFlg() {
        return scanFlg;
    }

    public void setScanFlg(int scanFlg) {
        this.scanFlg = scanFlg;
    }
}
