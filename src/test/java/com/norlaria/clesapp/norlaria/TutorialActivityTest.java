/*
 * Clicks TutorialActivity's prev, next and skip buttons through the harness and identifies the
 * current image by the resource id Robolectric records on the switcher's drawable. It checks both
 * ends of the image sequence and that leaving the tutorial goes to MapsActivity.
 */
package com.norlaria.clesapp.norlaria;

import android.content.Intent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TutorialActivityTest extends AppHarness {

    // the image last set: Robolectric's ImageSwitcher puts every image in its second child
    static int shown(TutorialActivity activity) {
        ImageSwitcher sw = (ImageSwitcher) activity.findViewById(R.id.imageSwitcher);
        return shadowOf(((ImageView) sw.getChildAt(1)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void prevAndNextWalkThroughTheImagesThenNextOrSkipGoesToTheMap() {
        TutorialActivity activity = start(TutorialActivity.class, new Intent());
        // Prev on the first image stays on introduzione1.
        click(activity, R.id.prevButton);
        assertEquals(R.drawable.introduzione1, shown(activity));
        // Ten next clicks take image 1 to image 11, the last.
        for (int i = 1; i < 11; i++) {
            click(activity, R.id.nextButton);
        }
        assertEquals(R.drawable.introduzione11, shown(activity));
        click(activity, R.id.prevButton);
        assertEquals(R.drawable.introduzione10, shown(activity));
        click(activity, R.id.nextButton);
        // The click above moved from image 10 to 11, so this one passes the last image and
        // MapsActivity should start.
        click(activity, R.id.nextButton);
        next(activity, MapsActivity.class);
        click(activity, R.id.skip);
        next(activity, MapsActivity.class);
    }
}
