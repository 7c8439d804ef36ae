/*
 * Single-method contract that maps a response object into an Observable.
 */
package application.source.http;

import io.reactivex.Observable;

public interface IMultiple {
     Observable transform(Object response);
}
