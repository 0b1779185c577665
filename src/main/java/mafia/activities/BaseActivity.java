package mafia.activities;

/**
 * Adds nothing to BaseTabActivity, so subclasses behave exactly as tab activities.
 */
public abstract class BaseActivity extends BaseTabActivity {
}
