package in.app.build.config.generated;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "in.com.futuregroup.ezone.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "EzoneProduction";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "4.1.4";
  public static final String REST_API_URL = "https://api.shop.example/rest";
  public static final String WEB_BASE_URL = "www.shop.example/store";
  public static final String API_V1_1_URL = "https://api.shop.example/rest/v1.1/store";
  public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
  public static final int DEFAULT_FLAG = 0;
  public static final String PAYU_RESPONSE_URL = "https://www.shop.example/checkout/multi/hop/payu/saveResponse";
  public static final String PAYU_KEY = "YOUR_PAYU_MERCHANT_KEY";
  public static final String PAYU_SAVE_RESPONSE_URL = "https://www.shop.example/checkout/multi/hop/payu/saveResponse";
  public static final Boolean USE_GTM_W3RC9X = true;
}
