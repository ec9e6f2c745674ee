// Stand-in for the HMS task result (com.huawei.hmf.tasks.Task): a task that is already complete,
// either with a result or with an exception. Listeners added to it are called at once.
package com.huawei.hmf.tasks;

public class Task<T> {

	private final T result;
	private final Exception exception;

	private Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <T> Task<T> success(T result) {
		return new Task<T>(result, null);
	}

	public static <T> Task<T> failure(Exception exception) {
		return new Task<T>(null, exception);
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public T getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
		if (isSuccessful()) {
			listener.onSuccess(result);
		}
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener) {
		if (!isSuccessful()) {
			listener.onFailure(exception);
		}
		return this;
	}
}
