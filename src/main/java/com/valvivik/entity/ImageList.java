/*
 * Holds an id, a userId, five attachment ids, a pdf attachment id and a createTime for one record.
 * The int-typed ids default to 0 when never set, so 0 cannot be told apart from absent. The four
 * Object-typed attachment ids may be null, as in the sample.
 */
package com.valvivik.entity;

import java.io.Serializable;

public class ImageList implements Serializable {

    /**
     * id : 2
     * userId : 0
     * firstAttachmentId : 0
     * secondAttachmentId : null
     * thirdAttachmentId : null
     * fourthAttachmentId : null
     * fifthAttachmentId : null
     * pdfAttachmentId : 0
     * createTime : 1475048597000
     */

    private int id;
    private int userId;
    private int firstAttachmentId;
    /**
     * Typed Object, so callers get back whatever was stored, e.g. a boxed number or null, and must
     * check and cast it before use.
     */
    private Object secondAttachmentId;
    private Object thirdAttachmentId;
    private Object fourthAttachmentId;
    private Object fifthAttachmentId;
    private int pdfAttachmentId;
    /**
     * A long holds values such as the sample's 1475048597000, which exceeds int's maximum of
     * 2147483647.
     */
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFirstAttachmentId() {
        return firstAttachmentId;
    }

    public void setFirstAttachmentId(int firstAttachmentId) {
        this.firstAttachmentId = firstAttachmentId;
    }

    public Object getSecondAttachmentId() {
        return secondAttachmentId;
    }

    public void setSecondAttachmentId(Object secondAttachmentId) {
        this.secondAttachmentId = secondAttachmentId;
    }

    public Object getThirdAttachmentId() {
        return thirdAttachmentId;
    }

    public void setThirdAttachmentId(Object thirdAttachmentId) {
        this.thirdAttachmentId = thirdAttachmentId;
    }

    public Object getFourthAttachmentId() {
        return fourthAttachmentId;
    }

    public void setFourthAttachmentId(Object fourthAttachmentId) {
        this.fourthAttachmentId = fourthAttachmentId;
    }

    public Object getFifthAttachmentId() {
        return fifthAttachmentId;
    }

    public void setFifthAttachmentId(Object fifthAttachmentId) {
        this.fifthAttachmentId = fifthAttachmentId;
    }

    public int getPdfAttachmentId() {
        return pdfAttachmentId;
    }

    public void setPdfAttachmentId(int pdfAttachmentId) {
        this.pdfAttachmentId = pdfAttachmentId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
