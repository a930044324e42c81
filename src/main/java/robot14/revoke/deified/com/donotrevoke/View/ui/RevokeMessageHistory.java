/*
 * Empty activity that the splash flow opens once ads finish or are skipped.
 */
package robot14.revoke.deified.com.donotrevoke.View.ui;

import android.app.Activity;

public class RevokeMessageHistory extends Activity {
}
