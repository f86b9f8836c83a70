/*
 * Stand-in for the Leonids particle library, which no registry here serves, with the members
 * that the app calls: each flake is an ImageView of the drawable, added to the parent view at the
 * emitter and moved a frame at a time over its time to live, no more than maxParticles at once.
 * Speeds are in dp per millisecond, accelerations in dp per square millisecond, angles in degrees
 * (0 points right, 90 down) and rotation speeds in degrees per second.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {

    private static final long FRAME_MILLIS = 40;

    private final Random random = new Random();
    private final Activity activity;
    private final int maxParticles;
    private final int drawableId;
    private final long timeToLive;
    private final ViewGroup parent;
    private float minScale = 1;
    private float maxScale = 1;
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;
    private float minRotationSpeed;
    private float maxRotationSpeed;
    private float acceleration;
    private int accelerationAngle;
    private int activeParticles = 0;
    private boolean emitting = false;

    public ParticleSystem(Activity activity, int maxParticles, int drawableId, long timeToLive,
                          int parentViewId) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableId = drawableId;
        this.timeToLive = timeToLive;
        parent = (ViewGroup) activity.findViewById(parentViewId);
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle,
                                                      int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return setRotationSpeedRange(rotationSpeed, rotationSpeed);
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    /**
     * Emits particlesPerSecond flakes a second from the emitter's bottom edge (Gravity.BOTTOM) or
     * else its top edge, until stopEmitting is called or the activity finishes.
     */
    public void emitWithGravity(final View emitter, final int gravity, int particlesPerSecond) {
        final long interval = 1000 / particlesPerSecond;
        emitting = true;
        parent.post(new Runnable() {
            @Override
            public void run() {
                if (emitting && !activity.isFinishing()) {
                    if (activeParticles < maxParticles) {
                        emit(emitter, gravity);
                    }
                    parent.postDelayed(this, interval);
                }
            }
        });
    }

    /**
     * Emits no more flakes; those already out fall until their time to live is over.
     */
    public void stopEmitting() {
        emitting = false;
    }

    private void emit(View emitter, int gravity) {
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        final float x = emitterLocation[0] - parentLocation[0] + random.nextFloat() * emitter.getWidth();
        final float y = emitterLocation[1] - parentLocation[1]
                + (gravity == Gravity.BOTTOM ? emitter.getHeight() : 0);

        final ImageView flake = new ImageView(activity);
        flake.setImageResource(drawableId);
        float scale = random(minScale, maxScale);
        flake.setScaleX(scale);
        flake.setScaleY(scale);
        flake.setTranslationX(x);
        flake.setTranslationY(y);
        parent.addView(flake, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activeParticles++;

        // Speeds and accelerations in pixels per millisecond (and per square millisecond).
        float density = activity.getResources().getDisplayMetrics().density;
        double angle = Math.toRadians(random(minAngle, maxAngle));
        double accelerationRadians = Math.toRadians(accelerationAngle);
        float speed = random(minSpeed, maxSpeed) * density;
        final float speedX = (float) (speed * Math.cos(angle));
        final float speedY = (float) (speed * Math.sin(angle));
        final float accelerationX = (float) (acceleration * density * Math.cos(accelerationRadians));
        final float accelerationY = (float) (acceleration * density * Math.sin(accelerationRadians));
        final float rotationSpeed = random(minRotationSpeed, maxRotationSpeed);
        final long start = SystemClock.uptimeMillis();
        // Moves the flake a frame at a time until its time to live is over.
        parent.post(new Runnable() {
            @Override
            public void run() {
                long t = SystemClock.uptimeMillis() - start;
                if (t >= timeToLive || activity.isFinishing()) {
                    parent.removeView(flake);
                    activeParticles--;
                } else {
                    flake.setTranslationX(x + speedX * t + accelerationX * t * t / 2);
                    flake.setTranslationY(y + speedY * t + accelerationY * t * t / 2);
                    flake.setRotation(rotationSpeed * t / 1000);
                    parent.postDelayed(this, FRAME_MILLIS);
                }
            }
        });
    }

    private float random(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
