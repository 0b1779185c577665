package unnamed;

/**
 * What a solved GeeTest challenge gives back: the challenge and the two proofs the server checks.
 */
public class GeeTestResult {
    public final String challenge;
    public final String validate;
    public final String seccode;

    public GeeTestResult(String challenge, String validate, String seccode) {
        this.challenge = challenge;
        this.validate = validate;
        this.seccode = seccode;
    }
}
