/*
 * Stores twenty-five string values for one record, from SID through PayID, set by one positional
 * constructor and read back through one getter per field. Every value, including those named
 * Amount, stays a String: nothing here parses, formats or validates it, so any conversion to
 * numbers happens in callers. There are no setters, and the fields have package access.
 */
package norvovel.mobile.callcenter118.Mdl;

public class MdlPhone {

    String SID;
    String City;
    String Center;
    String Telno;
    /**
     * TotalBillAdad and TotalBillHoroof are two separate strings, and the class does not check
     * that they agree.
     */
    String TotalBillAdad;
    String TotalBillHoroof;
    String Cycle;
    /**
     * AzTarikh, TaTarikh and Mohlat are kept as raw strings, so their format is whatever the
     * producer supplied.
     */
    String AzTarikh;
    String TaTarikh;
    String Mohlat;
    /**
     * The Amount-suffixed fields from here down hold text rather than numbers, so summing them
     * would need parsing first.
     */
    String KarkardShahriAmount;
    String KarkardDoorAmount;
    String DMob;
    String KarkardKharejeAmount;
    String KarkardINAmount;
    String Abonman;
    String AdslOthers;
    String Tax2Amount;
    String Maliat;
    String Barcode;
    String CurBill;
    String BestankariAmount;
    String BedehiAmount;
    /**
     * BillID and PayID are strings, so leading zeros survive unchanged.
     */
    String BillID;
    String PayID;

    /**
     * The twenty-five positional String parameters can be swapped without a compile error, so the
     * order must match the field list exactly; for example, karkardShahriAmount is the eleventh
     * and DMob the thirteenth.
     */
    public MdlPhone(String SID, String city, String center, String telno, String totalBillAdad, String totalBillHoroof, String cycle, String azTarikh, String taTarikh, String mohlat, String karkardShahriAmount, String karkardDoorAmount, String DMob, String karkardKharejeAmount, String karkardINAmount, String abonman, String adslOthers, String tax2Amount, String maliat, String barcode, String curBill, String bestankariAmount, String bedehiAmount, String billID, String payID) {
        // The SID and DMob parameters shadow their fields, which is why they need this; the rest
        // start lowercase and assign directly.
        this.SID = SID;
        City = city;
        Center = center;
        Telno = telno;
        TotalBillAdad = totalBillAdad;
        TotalBillHoroof = totalBillHoroof;
        Cycle = cycle;
        AzTarikh = azTarikh;
        TaTarikh = taTarikh;
        Mohlat = mohlat;
        KarkardShahriAmount = karkardShahriAmount;
        KarkardDoorAmount = karkardDoorAmount;
        this.DMob = DMob;
        KarkardKharejeAmount = karkardKharejeAmount;
        KarkardINAmount = karkardINAmount;
        Abonman = abonman;
        AdslOthers = adslOthers;
        Tax2Amount = tax2Amount;
        Maliat = maliat;
        Barcode = barcode;
        CurBill = curBill;
        BestankariAmount = bestankariAmount;
        BedehiAmount = bedehiAmount;
        BillID = billID;
        PayID = payID;
    }

    public String getSID() {
        return SID;
    }

    public String getCity() {
        return City;
    }

    public String getCenter() {
        return Center;
    }

    public String getTelno() {
        return Telno;
    }

    public String getTotalBillAdad() {
        return TotalBillAdad;
    }

    public String getTotalBillHoroof() {
        return TotalBillHoroof;
    }

    public String getCycle() {
        return Cycle;
    }

    public String getAzTarikh() {
        return AzTarikh;
    }

    public String getTaTarikh() {
        return TaTarikh;
    }

    public String getMohlat() {
        return Mohlat;
    }

    public String getKarkardShahriAmount() {
        return KarkardShahriAmount;
    }

    public String getKarkardDoorAmount() {
        return KarkardDoorAmount;
    }

    public String getDMob() {
        return DMob;
    }

    public String getKarkardKharejeAmount() {
        return KarkardKharejeAmount;
    }

    public String getKarkardINAmount() {
        return KarkardINAmount;
    }

    public String getAbonman() {
        return Abonman;
    }

    public String getAdslOthers() {
        return AdslOthers;
    }

    public String getTax2Amount() {
        return Tax2Amount;
    }

    public String getMaliat() {
        return Maliat;
    }

    public String getBarcode() {
        return Barcode;
    }

    public String getCurBill() {
        return CurBill;
    }

    public String getBestankariAmount() {
        return BestankariAmount;
    }

    public String getBedehiAmount() {
        return BedehiAmount;
    }

    public String getBillID() {
        return BillID;
    }

    public String getPayID() {
        return PayID;
    }
}
