package mafia.activities;

import com.hero.DrawerActivity;

/**
 * Adds nothing to DrawerActivity, so subclasses behave exactly as tab activities.
 */
public abstract class BaseActivity extends DrawerActivity {
}
