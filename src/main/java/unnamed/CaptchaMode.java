package unnamed;

public class CaptchaMode {
  private static final int IMAGE_CAPTCHA = 1;
  private static final int GEETEST = 2;

  /**
   * Starts as the image captcha, and exactly one of the two checks is always true.
   */
  private int state = IMAGE_CAPTCHA;

  public void setImageCaptcha() {
    state = IMAGE_CAPTCHA;
  }

  public void setGeeTest() {
    state = GEETEST;
  }

  public boolean isImageCaptcha() {
    return state == IMAGE_CAPTCHA;
  }

  public boolean isGeeTest() {
    return state == GEETEST;
  }
}
