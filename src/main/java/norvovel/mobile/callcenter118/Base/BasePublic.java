package norvovel.mobile.callcenter118.Base;

/**
 * Server endpoints shared by the app's requests. sendReport posts mobile, title, body, id and type
 * to phpErrorReport.
 */
public class BasePublic {
    /**
     * These two end in a slash, unlike the single-endpoint constants below.
     */
    public static final String getURLphoto = "https://service.example/Act//";
    public static final String getURLKasbokar = "https://service.example/Act/";
 public static final String phpSendSms = "https://service.example/Act/SendSms";
 public static final String php118 = "https://service.example/Act/118";
    public static final String phpErrorReport = "https://service.example/Act/ErrorReport";

    public static final String phpInstall = "https://service.example/Act/Install";
    public static final String phpUser = "https://service.example/Act/User";
    public static final String phpPayment = "http://service.example/Payment";
    public static final String phpPaymentList = "https://service.example/Act/PaymentList";
    public static final String phpVersion = "https://service.example/Act/Version";
    public static final String phpAmar = "https://service.example/Act/Amar";

    public static final String phpAgahi = "https://service.example/Act/Agahi";
    public static final String phpAgahiList = "https://service.example/Act/AgahiList";
    public static final String phpAgahiFav = "https://service.example/Act/AgahiFav";
    public static final String phpMarket = "https://service.example/Act/Market";
    public static final String phpMarketList = "https://service.example/Act/MarketList";
    public static final String phpMarketFav = "https://service.example/Act/MarketFav";
    public static final String phpTabligh = "https://service.example/Act/Tabligh";

    public static final String phpMarketGallery = "https://service.example/Act/MarketGallery";
    public static final String phpAgahiGallery = "https://service.example/Act/AgahiGallery";
    public static final String phpGhabz = "https://service.example/Act/Ghabz";
    public static final String phpNewsList = "https://service.example/Act/NewsList";
    public static final String phpNotification = "https://service.example/Act/Notification";
    public static final String phpAdsTariff = "https://service.example/Act/AdsTariff";

    public static final String phpRegMessage = "https://service.example/Act/RegMessage";
    public static final String phpGetText = "https://service.example/Act/GetText";
    public static final String phpMarketScore = "https://service.example/Act/MarketScore";
}
