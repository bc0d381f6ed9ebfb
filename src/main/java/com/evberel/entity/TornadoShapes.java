package com.evberel.entity;

/**
 * The shape of a funnel per tornado variant, as a radius profile over height.
 */
public final class TornadoShapes {

    /**
     * A funnel shape: {@code profile(t) = base + growth * t^power} for {@code t} rising
     * from 0 (ground) to 1 (top).
     */
    public record Shape(float core, float sway, double base, double growth, double power) {
        public float profile(double t) {
            // Example for CLASSIC: at t = 0.5, 0.55 + 2.8 × 0.5^2.3 ≈ 0.55 + 2.8 × 0.203 ≈ 1.12.
            // At t = 1 it reaches base + growth = 3.35.
            return (float) (base + growth * Math.pow(t, power));
        }
    }

    private static final Shape CLASSIC    = new Shape(1.0f, 1.0f, 0.55, 2.8, 2.3);
    private static final Shape ROPE       = new Shape(0.4f, 2.2f, 0.45, 1.4, 3.5);
    private static final Shape WEDGE      = new Shape(1.7f, 0.2f, 1.00, 1.1, 1.6);
    private static final Shape LANDSPOUT  = new Shape(0.55f, 1.3f, 0.50, 1.6, 2.0);
    private static final Shape EL_RENO    = new Shape(2.3f, 0.35f, 0.90, 1.4, 1.8);
    private static final Shape WATERSPOUT = new Shape(0.7f, 1.0f, 0.45, 2.2, 2.6);

    private TornadoShapes() {
    }

    public static Shape of(TornadoVariant variant) {
        return switch (variant) {
            case ROPE -> ROPE;
            case WEDGE -> WEDGE;
            case LANDSPOUT -> LANDSPOUT;
            case EL_RENO -> EL_RENO;
            case WATERSPOUT -> WATERSPOUT;
            // MULTIVORTEX and FIRENADO have no own shape and use CLASSIC.
            default -> CLASSIC;
        };
    }
}
