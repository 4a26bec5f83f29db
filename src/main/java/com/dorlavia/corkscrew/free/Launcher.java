/*
 * Launcher activity that inherits all of its behaviour from LoadingActivity.
 */
package com.dorlavia.corkscrew.free;

import com.dorlavia.android.util.loading.LoadingActivity;

public class Launcher extends LoadingActivity {
}
