/*
 * Plain value holder for one membership card as shown in a list: mid, merchant, card number,
 * expiry date and timestamp as strings, plus image bytes, each with a getter and setter.
 */
package pocket.com.bn.general_class.membership;

public class datalistmembership {
    private String datamid;
    private String datamerchant;
    private String datacardno;
    private String dataexpirydate;
    private String datatimestamp;
    private byte[] image;

    /**
     * The first five arguments are all String, so swapping, say, cardno and expirydate compiles
     * without complaint; keep the order mid, merchant, cardno, expirydate, timestamp.
     */
    public datalistmembership(
            String datamid,
            String datamerchant,
            String datacardno,
            String dataexpirydate,
            String datatimestamp,
            byte[] image
    ) {
        this.datamid = datamid;
        this.datamerchant = datamerchant;
        this.datacardno = datacardno;
        this.dataexpirydate = dataexpirydate;
        this.datatimestamp = datatimestamp;
        // The array is stored as passed, not copied, so later changes by the caller show through
        // getImage.
        this.image = image;
    }

    public String getDatamid() {
        return datamid;
    }

    public void setDatamid(String datamid) {
        this.datamid = datamid;
    }

    public String getDatamerchant() {
        return datamerchant;
    }

    public void setDatamerchant(String datamerchant) {
        this.datamerchant = datamerchant;
    }

    public String getDatacardno() {
        return datacardno;
    }

    public void setDatacardno(String datacardno) {
        this.datacardno = datacardno;
    }

    public String getDataexpirydate() {
        return dataexpirydate;
    }

    public void setDataexpirydate(String dataexpirydate) {
        this.dataexpirydate = dataexpirydate;
    }

    public String getDatatimestamp() {
        return datatimestamp;
    }

    public void setDatatimestamp(String datatimestamp) {
        this.datatimestamp = datatimestamp;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
