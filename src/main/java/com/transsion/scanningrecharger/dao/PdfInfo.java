/*
 * Plain entity for one PDF_INFO row, built by PdfInfoDao through the all-fields constructor and
 * refreshed through the setters.
 */
package com.transsion.scanningrecharger.dao;

public class PdfInfo {
    private Long id;
    private String pdfUri;
    private String headPicturePath;
    /**
     * pdfCounts and createTime are primitives matching NOT NULL columns, so they are always
     * written; the text fields may be null.
     */
    private int pdfCounts;
    private String pdfName;
    private long createTime;

    /**
     * Private, so code outside the class must supply every field, with a null id for a row not yet
     * inserted.
     */
    private PdfInfo(){}

    /**
     * Parameter order matches PdfInfoDao's column order, which its readEntity relies on.
     */
    public PdfInfo(Long id, String pdfUri, String headPicturePath, int pdfCounts, String pdfName, long createTime) {
        this.id = id;
        this.pdfUri = pdfUri;
        this.headPicturePath = headPicturePath;
        this.pdfCounts = pdfCounts;
        this.pdfName = pdfName;
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getHeadPicturePath() {
        return headPicturePath;
    }

    public Long getId() {
        return id;
    }

    public int getPdfCounts() {
        return pdfCounts;
    }

    public String getPdfName() {
        return pdfName;
    }

    public String getPdfUri() {
        return pdfUri;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHeadPicturePath(String headPicturePath) {
        this.headPicturePath = headPicturePath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPdfCounts(int pdfCounts) {
        this.pdfCounts = pdfCounts;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public void setPdfUri(String pdfUri) {
        this.pdfUri = pdfUri;
    }
}
