/*
 * Stand-in for the e-social-card SDK's address book (essclib.pingan.ai.request.biap, not served):
 * only the addresses this project asks for. They lie on the server the system property
 * hbzw.server names (the backend stand-in under tests and the start command), else on a
 * placeholder host. The two pages are never loaded: the EsscSDK stand-in answers in their place;
 * getSign() is posted to by the app's SignUtil.
 */
package essclib.pingan.ai.request.biap;

public class Biap {

    private static final Biap INSTANCE = new Biap();

    public static Biap getInstance() {
        return INSTANCE;
    }

    private static String server() {
        return System.getProperty("hbzw.server", "https://essc.example");
    }

    /** the card's main page: claim, show and cancel the card */
    public String getMainUrl() {
        return server() + "/essc/index.html";
    }

    /** the face check page */
    public String getFaceValidate() {
        return server() + "/essc/faceValidate.html";
    }

    /** the sign service */
    public String getSign() {
        return server() + "/essc/sign";
    }
}
