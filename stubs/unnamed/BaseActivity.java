// Stand-in for the UI engine's host activity: it creates the engine at onCreate, hands it to
// configureEngine, runs SystemUiChangeTask when the system-UI visibility changes, and destroys the
// engine with the activity. The engine's screens are not here.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    public PluginBinding engine;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        engine = new PluginBinding();
        configureEngine(engine);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
            visibility -> new SystemUiChangeTask(engine, visibility).run());
    }

    /** Called once the engine exists, before any call from the UI side. */
    public void configureEngine(PluginBinding engine) {
    }

    @Override
    protected void onDestroy() {
        engine.destroy();
        super.onDestroy();
    }
}
