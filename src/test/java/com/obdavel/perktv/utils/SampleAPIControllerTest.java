package com.obdavel.perktv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalsafen.request.auth.AuthAPIRequestController;
import com.jalsafen.request.auth.AuthenticatedSession;
import com.jalsafen.request.model.Gender;
import com.obdavel.perktv.models.ChannelsModel;
import com.obdavel.perktv.models.PlaylistMainDataModel;
import com.obdavel.perktv.models.UserDataModel;
import com.obdavel.perktv.models.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localapi.LocalApi;
import testsupport.Result;

/**
 * The app API controller against the local API server: a page of playlists, and the profile of a
 * user who has just signed up (so the access token placeholder is filled from the session).
 */
@RunWith(RobolectricTestRunner.class)
public class SampleAPIControllerTest {

    @Test
    public void fetchesPlaylistPagesAndTheLoggedInUsersProfile() throws InterruptedException {
        LocalApi.start();
        Context context = RuntimeEnvironment.getApplication();
        String email = "viewer" + System.nanoTime() + "@example.com";

        Result<AuthenticatedSession> session = new Result<>();
        AuthAPIRequestController.INSTANCE.registerWithEmail(context, email, "secret1", "Vera", Gender.FEMALE, null, session);
        session.await();
        Result<UserDataModel> profile = new Result<>();
        SampleAPIController.INSTANCE.getUserInfo(context, profile);
        UserModel user = profile.await().getUser();
        assertEquals(email, user.getUEmail());
        assertEquals("Vera", user.getFirstName());
        assertEquals("f", user.getGender());

        Result<PlaylistMainDataModel> first = new Result<>();
        Result<PlaylistMainDataModel> second = new Result<>();
        SampleAPIController.INSTANCE.getMainPlaylist(context, "10", "0", first);
        SampleAPIController.INSTANCE.getMainPlaylist(context, "10", "10", second);
        List<ChannelsModel> page1 = first.await().getPlaylists();
        List<ChannelsModel> page2 = second.await().getPlaylists();
        assertEquals(10, page1.size());
        assertTrue(page2.size() > 0 && page2.size() < 10);
        assertNotEquals(page1.get(0).getId(), page2.get(0).getId());
        assertTrue(page2.get(0).getThumbnails().getMedium().startsWith(System.getProperty("perk.api.url") + "/media/"));
    }
}
