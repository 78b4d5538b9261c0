/*
 * Method-call handler that turns a "pick" request into a document-picker activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Answers "pick" on the picker channel by opening the system document picker for audio. The reply
 * waits in pendingResult for the activity's result (request 7002).
 */
public final class PickerRequest implements PlatformCallHandler {
    public final Activity activity;
    public PendingResult pendingResult;

    public PickerRequest(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMethodCall(CallRequest call, CallResult result) {
        if (!"pick".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // A second pick before the first result overwrites the held reply, so only the latest call
        // gets answered.
        pendingResult = new PendingResult(result);
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream; the
        // choice comes back to the activity's onActivityResult.
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("audio/*"), 7002);
    }
}
