/*
 * Holds one entry in fifteen fields that the constructor sets together and getters read back.
 * There are no setters, but the fields have package access, so only classes in the Mdl package can
 * change them after construction.
 */
package norvovel.mobile.callcenter118.Mdl;

public class Mdl118Haqiqi {

    int Id;
    String Type;
    String Name;
    String Family;
    String Title;
    String City;
    String Address;
    String Phone1;
    /**
     * The only boolean field, read through isKasbokar rather than a get-prefixed getter.
     */
    boolean Kasbokar;
    String Mobile;
    /**
     * The _1 suffixed fields are kept apart from Title, Address and Phone1, and the constructor
     * takes them in the order title_1, imageUrl, address_1, phone01_1, phone02_1.
     */
    String Title_1;
    String ImageUrl;
    String Address_1;
    String Phone01_1;
    String Phone02_1;

    /**
     * Arguments are positional and mostly strings, so swapping neighbours such as name and family
     * compiles and misplaces data; kasbokar sits between phone1 and mobile.
     */
    public Mdl118Haqiqi(int id,String type, String name, String family, String title, String city, String address, String phone1,boolean kasbokar, String mobile, String title_1, String imageUrl, String address_1, String phone01_1, String phone02_1) {
        Id = id;
        Type = type;
        Name = name;
        Family = family;
        Title = title;
        City = city;
        Address = address;
        Phone1 = phone1;
        Kasbokar = kasbokar;
        Mobile = mobile;
        Title_1 = title_1;
        ImageUrl = imageUrl;
        Address_1 = address_1;
        Phone01_1 = phone01_1;
        Phone02_1 = phone02_1;
    }

    public int getId() {
        return Id;
    }

    public boolean isKasbokar() {
        return Kasbokar;
    }

    public String getType() {
        return Type;
    }

    public String getName() {
        return Name;
    }

    public String getFamily() {
        return Family;
    }

    public String getTitle() {
        return Title;
    }

    public String getCity() {
        return City;
    }

    public String getAddress() {
        return Address;
    }

    public String getPhone1() {
        return Phone1;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getTitle_1() {
        return Title_1;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getAddress_1() {
        return Address_1;
    }

    public String getPhone01_1() {
        return Phone01_1;
    }

    public String getPhone02_1() {
        return Phone02_1;
    }
}
