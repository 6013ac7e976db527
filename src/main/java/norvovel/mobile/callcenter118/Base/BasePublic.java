/*
 * Holds the server base address and the endpoint URLs the app calls, each a constant built by
 * appending a path to server.
 */
package norvovel.mobile.callcenter118.Base;

public class BasePublic {
    /**
     * The server's base address, ending in a slash. The system property callcenter118.server
     * points the app at another server, such as the stub server on 127.0.0.1.
     */
    public static final String server = System.getProperty("callcenter118.server", "https://service.example/");
    /**
     * server is read once when the class loads, so the system property has to be set before this
     * class is first used; setting it later leaves every URL here unchanged. getURLphoto and
     * getURLKasbokar end in a slash, so they are prefixes for a name rather than whole endpoints.
     */
    public static final String getURLphoto = server + "Act//";
    public static final String getURLKasbokar = server + "Act/";
 public static final String phpSendSms = server + "Act/SendSms";
 public static final String php118 = server + "Act/118";
    /**
     * Target of the report POST sent by BaseFragment2.sendReport.
     */
    public static final String phpErrorReport = server + "Act/ErrorReport";

    public static final String phpInstall = server + "Act/Install";
    public static final String phpUser = server + "Act/User";
    /**
     * The only address here outside Act/.
     */
    public static final String phpPayment = server + "Payment";
    public static final String phpPaymentList = server + "Act/PaymentList";
    public static final String phpVersion = server + "Act/Version";
    public static final String phpAmar = server + "Act/Amar";

    public static final String phpAgahi = server + "Act/Agahi";
    public static final String phpAgahiList = server + "Act/AgahiList";
    public static final String phpAgahiFav = server + "Act/AgahiFav";
    public static final String phpMarket = server + "Act/Market";
    public static final String phpMarketList = server + "Act/MarketList";
    public static final String phpMarketFav = server + "Act/MarketFav";
    public static final String phpTabligh = server + "Act/Tabligh";

    public static final String phpMarketGallery = server + "Act/MarketGallery";
    public static final String phpAgahiGallery = server + "Act/AgahiGallery";
    public static final String phpGhabz = server + "Act/Ghabz";
    public static final String phpNewsList = server + "Act/NewsList";
    public static final String phpNotification = server + "Act/Notification";
    public static final String phpAdsTariff = server + "Act/AdsTariff";

    public static final String phpRegMessage = server + "Act/RegMessage";
    public static final String phpGetText = server + "Act/GetText";
    public static final String phpMarketScore = server + "Act/MarketScore";
}
