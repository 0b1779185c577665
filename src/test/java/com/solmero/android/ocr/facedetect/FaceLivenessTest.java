/*
 * Drives the face liveness flow end to end under Robolectric with native graphics. Each test picks
 * an SDK path on FaceDetectHelper, starts the flow from a plain host activity and builds whichever
 * screen the host was asked to open. Actions are performed by feeding preview frames into the
 * screen's camera: CardRecognitionTest.frame builds the frame for an action code, and asked reads
 * the wanted action from the screen's private fields. Outcome events posted on the shared EventBus
 * are collected in arrival order by this test object, which is registered before and unregistered
 * after each test. The assertions index into that list.
 */
package com.solmero.android.ocr.facedetect;

import static dalravex.bankcard.CardRecognitionTest.frame;
import static dalravex.bankcard.CardRecognitionTest.waitFinished;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.solmero.android.ocr.facedetect.event.ActionFailed;
import com.solmero.android.ocr.facedetect.event.ActionSuccess;
import com.solmero.android.ocr.facedetect.event.DetectSuccess;
import com.solmero.android.ocr.facedetect.event.IEvent;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.EventBus;

/** Face liveness through FaceDetectHelper: the face "does" an action by showing it as a QR code to the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceLivenessTest {
    /**
     * The assertions rely on the indexes in posting order. JUnit makes a new instance for each
     * test, so every test starts with an empty list.
     */
    private final List<IEvent> events = new ArrayList<>();
    private Activity host;

    /**
     * The handler subscribes to Object so any posted type reaches it. Only IEvent values are kept,
     * so other posts can't shift the indexes.
     */
    @Subscribe
    public void event(Object event) {
        if (event instanceof IEvent) {
            events.add((IEvent) event);
        }
    }

    @Before
    public void setUp() {
        // The test registers before the host activity is built, so no event posted while the flow
        // starts is missed.
        EventBus.register(this);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance, which is dropped after the test, from still
        // collecting events that later tests post.
        EventBus.unregister(this);
    }

    /** Starts the flow from the host and opens the screen it asked for. */
    private Activity start(FaceDetectOptions options) throws Exception {
        return open(options).get();
    }

    private ActivityController<? extends Activity> open(FaceDetectOptions options) throws Exception {
        // start hands the host to the flow, which must start a screen for result. The next line
        // takes that intent instead of assuming a class.
        FaceDetectHelper.newFlow(options).start(host, 0x99);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // The screen class is taken from the intent's component name and built with that same
        // intent so the options reach it, and setup() leaves it resumed.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** The face does the action (a code, or none) in front of the screen's camera. */
    public static void show(Activity screen, String action) throws Exception {
        // The private camera field is read reflectively, and its shadow calls the preview callback
        // directly, as one frame from the device would.
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        shadowOf(camera).invokePreviewCallback(frame(action));
    }

    /**
     * Reads the list totalActions at the index held in step, giving the current action type. A
     * step outside the list throws IndexOutOfBoundsException.
     */
    public static int asked(Activity screen) {
        List<Integer> actions = ReflectionHelpers.getField(screen, "totalActions");
        return actions.get(ReflectionHelpers.<Integer>getField(screen, "step"));
    }

    @Test
    public void oliveappRunsGuidedActionsAndReportsThroughEvents() throws Exception {
        FaceDetectHelper.useMinshiSdk();
        // Two actions must pass. One failure is tolerated here, since the test fails once and
        // still ends in DetectSuccess.
        Activity screen = start(FaceDetectOptions.builder().setMinActions(2).setMaxFailedActions(1).build());
        int first = asked(screen);
        // Shows an action other than the asked one: if the asked action is 1 the frame shows 3,
        // otherwise it shows 1. It never matches, so the first event is an ActionFailed for the
        // asked type.
        show(screen, "action=" + (first == 1 ? 3 : 1));
        show(screen, "action=" + asked(screen));
        // A frame with no code between the two matching actions.
        show(screen, null);
        show(screen, "action=" + asked(screen));
        waitFinished(screen);

        // Expected order: the failure, then a success at step index 1, then an event at index 2
        // that is not inspected, then DetectSuccess fourth, listing both successful actions.
        assertEquals(first, ((ActionFailed) events.get(0)).getActionType());
        assertEquals(1, ((ActionSuccess) events.get(1)).getCurrentStepIndex());
        DetectSuccess done = (DetectSuccess) events.get(3);
        assertEquals(2, done.getSuccessActions().size());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result names a file that must exist with content, since File.length returns 0 for a
        // missing file.
        assertTrue(new File(shadowOf(screen).getResultIntent().getStringExtra(FaceDetectHelper.EXTRA_FACE_DETECT_FILE)).length() > 0);
    }

    @Test
    public void aCheckLeftAndResumedStartsOverFromItsFirstAction() throws Exception {
        FaceDetectHelper.useMinshiSdk();
        ActivityController<? extends Activity> controller = open(FaceDetectOptions.builder().setMinActions(2).build());
        Activity screen = controller.get();
        show(screen, "action=" + asked(screen));
        // Calling pause and then resume on the controller is the screen being left and returned
        // to.
        controller.pause().resume();
        show(screen, "action=" + asked(screen));

        // Step index 0 on the second success shows the count started over after resume instead of
        // moving to step 1. With only two events the check is not done, so the screen stays open.
        assertEquals(0, ((ActionSuccess) events.get(1)).getCurrentStepIndex());
        assertEquals(2, events.size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aTimedOutActionFailsTheCheck() throws Exception {
        FaceDetectHelper.useMinshiSdk();
        Activity screen = start(FaceDetectOptions.fastBuild());
        // Moves the main looper clock 10 seconds ahead with no frames shown, so the screen's
        // delayed tasks run and the asked action runs out of time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals("timeout", ((ActionFailed) events.get(0)).getError());
        assertTrue(events.get(1) instanceof com.solmero.android.ocr.facedetect.event.DetectFailed);
        waitFinished(screen);
        // A failed check ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void megviiStopsAtTheRefusedLicence() throws Exception {
        FaceDetectHelper.useMegvilSdk();
        Activity screen = start(FaceDetectOptions.fastBuild());
        // Polls for at most 200 rounds, each an idle of the main looper plus a 10 ms sleep, so
        // about 2 seconds of real time. The loop stops as soon as the toast has been shown.
        for (int i = 0; i < 200 && !ShadowToast.showedToast("活体检测初始化失败"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ShadowToast.showedToast("活体检测初始化失败"));
        // After that toast the screen stays open instead of finishing with a result.
        assertFalse(screen.isFinishing());
    }
}
