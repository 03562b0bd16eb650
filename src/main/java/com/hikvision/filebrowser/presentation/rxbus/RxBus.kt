/*
 * A single, lazily built event bus that relays posted objects to current subscribers, either as a
 * whole stream or filtered by type.
 */
package com.hikvision.filebrowser.presentation.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * [RXBus observer]. Used for implement app-wide events.
 */
class RxBus private constructor() {

    companion object {

        @JvmStatic
        val instance: RxBus by lazy { RxBus() }

    }

    /**
     * Serialized so that posts from several threads reach observers one at a time.
     */
    private val _bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    /**
     * With no subscribers, the event is dropped, and later subscribers never see it.
     */
    fun post(o: Any) {
        if (hasObservers()) {
            _bus.onNext(o)
        }
    }

    fun hasObservers(): Boolean = _bus.hasObservers()

    fun asObservable(): Observable<Any> = _bus

    fun <T> observeEvents(eventType: Class<T>): Observable<T> = _bus.ofType(eventType)

}
