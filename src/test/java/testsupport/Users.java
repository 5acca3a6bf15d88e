package testsupport;

import android.content.Context;

import com.jalsafen.request.auth.AuthAPIRequestController;
import com.jalsafen.request.auth.AuthenticatedSession;
import com.jalsafen.request.model.Gender;

import java.util.GregorianCalendar;
import java.util.UUID;

import localapi.LocalApi;

/** Fresh users at the local API server, for tests that start logged in. */
public final class Users {
    private Users() {
    }

    public static String newEmail() {
        return "user-" + UUID.randomUUID() + "@example.com";
    }

    /**
     * Signs up a new user with gender and birthday (so no profile completion is asked) and leaves its session
     * saved, as the library does after registration. Returns the email.
     */
    public static String logInNewUser(Context context) {
        LocalApi.start();
        String email = newEmail();
        Result<AuthenticatedSession> session = new Result<>();
        AuthAPIRequestController.INSTANCE.registerWithEmail(context, email, "secret1", "Tess", Gender.FEMALE,
                new GregorianCalendar(1990, 4, 6).getTime(), session);
        session.await();
        return email;
    }
}
