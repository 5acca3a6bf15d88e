package testsupport;

import static org.junit.Assert.assertNull;

import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;

/** Records the one result of a request. */
public final class Result<T> implements OnRequestFinishedListener<T> {
    public T data;
    public String message;
    public ErrorType error;
    public PerkResponse<T> response;
    public boolean done;

    @Override
    public void onSuccess(T result, String message) {
        data = result;
        this.message = message;
        done = true;
    }

    @Override
    public void onFailure(ErrorType errorType, PerkResponse<T> response) {
        error = errorType;
        this.response = response;
        done = true;
    }

    /** Waits for the result and returns its data, failing on an error. */
    public T await() {
        Wait.until(() -> done);
        assertNull(error);
        return data;
    }
}
