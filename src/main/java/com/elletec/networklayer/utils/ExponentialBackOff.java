package com.elletec.networklayer.utils;

/**
 * A class that manages exponential backoff.
 */
public class ExponentialBackOff {

    private final int mInitialIntervalMillis;
    private final int mMaxElapsedTimeMillis;
    private final int mMaxIntervalMillis;

    private final double mMultiplier;
    private final double mRandomizationFactor;

    /**
     * mStaticDelay is the unrandomized base that grows by mMultiplier. mRandomizedDelay is the
     * delay returned next. mTotalDelay sums the delays already returned.
     */
    private long mStaticDelay;
    private long mRandomizedDelay;
    private long mTotalDelay;
    private boolean mMaxReached;

    public static class Builder {

        private int mInitialIntervalMillis;
        private int mMaxElapsedTimeMillis;
        private int mMaxIntervalMillis;
        private double mMultiplier;
        private double mRandomizationFactor;

        /**
         * Same defaults as the no-argument ExponentialBackOff constructor.
         */
        public Builder() {
            // Sets defaults.
            mInitialIntervalMillis = 500;
            mMaxElapsedTimeMillis = 1000 * 60 * 15; // 15 minutes.
            mMaxIntervalMillis = 1000 * 60; // 1 min.
            mMultiplier = 1.5;
            mRandomizationFactor = 0.5;
        }

        public Builder setInitialIntervalMillis(int initialIntervalMillis) {
            mInitialIntervalMillis = initialIntervalMillis;
            return this;
        }

        public Builder setMaxElapsedTimeMillis(int maxElapsedTimeMillis) {
            mMaxElapsedTimeMillis = maxElapsedTimeMillis;
            return this;
        }

        public Builder setMaxIntervalMillis(int maxIntervalMillis) {
            mMaxIntervalMillis = maxIntervalMillis;
            return this;
        }

        public Builder setMultiplier(double multiplier) {
            mMultiplier = multiplier;
            return this;
        }

        public Builder setRandomizationFactor(double randomizationFactor) {
            mRandomizationFactor = randomizationFactor;
            return this;
        }

        public ExponentialBackOff build() {
            return new ExponentialBackOff(mInitialIntervalMillis, mMaxElapsedTimeMillis,
                    mMaxIntervalMillis, mMultiplier, mRandomizationFactor);
        }
    }

    public ExponentialBackOff() {
        this(500, 1000 * 60 * 15, 1000 * 60, 1.5, 0.5);
    }

    public ExponentialBackOff(int initialIntervalMillis, int maxElapsedTimeMillis,
                              int maxIntervalMillis, double multiplier, double randomizationFactor) {
        mInitialIntervalMillis = initialIntervalMillis;
        mMaxElapsedTimeMillis = maxElapsedTimeMillis;
        mMaxIntervalMillis = maxIntervalMillis;
        mMultiplier = multiplier;
        mRandomizationFactor = randomizationFactor;

        // The first delay is drawn from the initial interval. The random factor lies in [factor, 1
        // + factor), so with the defaults the first delay is 250–749 ms.
        mStaticDelay = mInitialIntervalMillis;

        // Randomizes first interval.
        randomizeNext();
    }


    /**
     * Returns the current delay in milliseconds without advancing to the next delay.
     */
    public long peekDelay() {
        return mRandomizedDelay;
    }

    /**
     * Returns the next delay in milliseconds. This will calculate the next randomized delay.
     *
     * @return The next delay in milliseconds.
     */
    public long nextDelay() {
        // Returns the delay drawn earlier, then draws the next one. The total includes the delay
        // being returned.
        long currentRandomizedDelay = peekDelay();
        mTotalDelay += currentRandomizedDelay;
        // The base is truncated to a long and never capped: 500, 750, 1125, 1687. Only the
        // randomized delay is capped at mMaxIntervalMillis.
        mStaticDelay *= mMultiplier;

        // Checks whether the total delay reaches the maximum elapsed time and
        // sets the maxReached flag accordingly.
        mMaxReached = mTotalDelay >= mMaxElapsedTimeMillis;

        // Randomizes next delay for future iterations.
        randomizeNext();

        // Returns current randomized interval.
        return currentRandomizedDelay;
    }

    /**
     * True once the returned delays add up to at least mMaxElapsedTimeMillis, 15 minutes by
     * default. nextDelay() keeps returning delays regardless.
     */
    public boolean limitReached() {
        return mMaxReached;
    }

    /**
     * Resets the back off parameters.
     */
    public void reset() {
        // Clears the total and the limit flag and draws a fresh first delay from the initial
        // interval.
        mStaticDelay = mInitialIntervalMillis;
        mTotalDelay = 0;
        mMaxReached = false;

        // Randomizes new first interval.
        randomizeNext();
    }

    /**
     * Randomizes the next interval.
     */
    private void randomizeNext() {
        // Gets a random value.
        double random = Math.random() + mRandomizationFactor;

        // Multiplies the static delay with the random value.
        long randomizedDelay = (long) (mStaticDelay * random);

        // Caps the delay at the maximum interval.
        mRandomizedDelay = randomizedDelay > mMaxIntervalMillis ? mMaxIntervalMillis : randomizedDelay;
    }
}
