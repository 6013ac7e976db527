package norvovel.mobile.callcenter118.Wg.Onboarder;

/**
 * One page of the intro tour. Colours are colour resource ids (R.color.*); 0 keeps the default.
 */
public class OnboarderPage {

    final String title;
    final String description;
    final int imageResId;
    int backgroundColorRes;
    int titleColorRes;
    int descriptionColorRes;

    public OnboarderPage(String title, String description, int imageResId) {
        this.title = title;
        this.description = description;
        this.imageResId = imageResId;
    }

    public void setBackgroundColor(int colorRes) {
        backgroundColorRes = colorRes;
    }

    public void setTitleColor(int colorRes) {
        titleColorRes = colorRes;
    }

    public void setDescriptionColor(int colorRes) {
        descriptionColorRes = colorRes;
    }
}
