/*
 * Builds Callback wrappers that sit in front of a downstream callback. The map overloads convert a
 * success value, either directly or through a nested callback, and the do-variants run a side
 * action before passing the result on. Every wrapper forwards onError unchanged, so an upstream
 * failure reaches the downstream callback as is. Wrappers can be nested, and the outermost one is
 * the callback handed to the producer.
 */
package com.elletec.networklayer.async;

public class Callbacks {

    /**
     * Converts the value in place; a Throwable from the mapper, or from the downstream onSuccess
     * itself, is routed to the downstream onError instead of propagating to the caller.
     */
    public static <Target, Source> Callback<Source> map(final Mapper<Target, Source> mapper, final Callback<Target> callback) {
        return new Callback<Source>() {
            @Override
            public void onSuccess(Source source) {
                try {
                    callback.onSuccess(mapper.map(source));
                } catch (Throwable throwable) {
                    callback.onError(throwable);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        };
    }

    /**
     * For a mapper that answers through its own callback and returns nothing to cancel; a throw
     * from map and a throw from the downstream onSuccess both end in the downstream onError.
     */
    public static <Target, Source> Callback<Source> map(final MapperAsyncNotCancelable<Target, Source> mapper, final Callback<Target> callback) {
        return new Callback<Source>() {
            @Override
            public void onSuccess(Source source) {
                try {
                    mapper.map(source, new Callback<Target>() {
                        @Override
                        public void onSuccess(Target target) {
                            try {
                                callback.onSuccess(target);
                            } catch (Throwable throwable) {
                                callback.onError(throwable);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            callback.onError(throwable);
                        }
                    });
                } catch (Throwable throwable) {
                    callback.onError(throwable);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        };
    }

    /**
     * Goes through mapInternal, so the Cancelable returned by the mapper is attached to the
     * mapper's CancelDelegate; unlike the other overloads, a throw from mapInternal itself is not
     * caught here and reaches whoever called onSuccess.
     */
    public static <Target, Source> Callback<Source> map(final MapperAsync<Target, Source> mapper, final Callback<Target> callback) {
        return new Callback<Source>() {
            @Override
            public void onSuccess(Source source) {
                mapper.mapInternal(source, new Callback<Target>() {
                    @Override
                    public void onSuccess(Target target) {
                        try {
                            callback.onSuccess(target);
                        } catch (Throwable throwable) {
                            callback.onError(throwable);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        };
    }

    /**
     * The action runs first, and the value reaches the downstream only if the action returns
     * normally; only Exception is caught, so an Error from the action or the downstream
     * propagates.
     */
    public static <Source> Callback<Source> doOnSuccess(final Action<Source> action, final Callback<Source> callback) {
        return new Callback<Source>() {
            @Override
            public void onSuccess(Source source) {
                try {
                    action.execute(source);
                    callback.onSuccess(source);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        };
    }

    public static <Source> Callback<Source> doOnError(final Action<Throwable> action, final Callback<Source> callback) {
        return new Callback<Source>() {
            @Override
            public void onSuccess(Source source) {
                callback.onSuccess(source);
            }

            @Override
            public void onError(Throwable throwable) {
                // Nothing is caught here: if the action throws, the downstream onError is skipped
                // and the exception propagates.
                action.execute(throwable);
                callback.onError(throwable);
            }
        };
    }


    /**
     * Runs the Runnable before forwarding on both paths, so it finishes before the downstream sees
     * either outcome; nothing is caught.
     */
    public static <Source> Callback<Source> doAlways(final Runnable runnable, final Callback<Source> callback) {
        return new Callback<Source>() {
            @Override
            public void onSuccess(Source source) {
                runnable.run();
                callback.onSuccess(source);
            }

            @Override
            public void onError(Throwable throwable) {
                runnable.run();
                callback.onError(throwable);
            }
        };
    }
}
