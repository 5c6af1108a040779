package app.furniture;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bookmarks.BookmarksManager;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivityTest;
import io.reactivex.observers.TestObserver;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The furnitures' bookmarks: a furniture of the downloaded catalogue bookmarked, then not. */
@RunWith(RobolectricTestRunner.class)
public class FurnitureBookmarksTest {

    @Rule
    public final SplashScreenActivityTest.BackOffice backOffice = new SplashScreenActivityTest.BackOffice();

    @Test
    public void aFurnitureIsBookmarkedThenNoMore() throws Exception {
        SplashScreenActivityTest.logIn(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), "demo", "demo123");
        FurnitureBookmarks bookmarks = new FurnitureBookmarks();
        await(bookmarks.addBookmarks(Collections.singletonList(1L)).test());
        assertTrue(BookmarksManager.instance().isBookmarked(1L));
        await(bookmarks.removeBookmarks(Collections.singletonList(1L)).test());
        assertFalse(BookmarksManager.instance().isBookmarked(1L));
    }

    /** Waits for observer's completion, its result delivered on the main thread. */
    private static void await(TestObserver<Void> observer) throws InterruptedException {
        for (int i = 0; i < 500 && observer.completions() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertComplete();
    }
}
