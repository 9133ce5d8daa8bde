// Stand-in for Minecraft's Direction (not the real class): the six block faces with their axes and steps.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y, AxisDirection.NEGATIVE, "down"),
    UP(0, 1, 0, Axis.Y, AxisDirection.POSITIVE, "up"),
    NORTH(0, 0, -1, Axis.Z, AxisDirection.NEGATIVE, "north"),
    SOUTH(0, 0, 1, Axis.Z, AxisDirection.POSITIVE, "south"),
    WEST(-1, 0, 0, Axis.X, AxisDirection.NEGATIVE, "west"),
    EAST(1, 0, 0, Axis.X, AxisDirection.POSITIVE, "east");

    private final int dx, dy, dz;
    private final Axis axis;
    private final AxisDirection axisDirection;
    private final String name;

    Direction(int dx, int dy, int dz, Axis axis, AxisDirection axisDirection, String name) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.name = name;
    }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }
    public Axis getAxis() { return axis; }
    public AxisDirection getAxisDirection() { return axisDirection; }
    public String getName() { return name; }

    public int get2DDataValue() {
        return switch (this) {
            case SOUTH -> 0;
            case WEST -> 1;
            case NORTH -> 2;
            case EAST -> 3;
            default -> -1;
        };
    }

    public Vec3i getNormal() {
        return new Vec3i(dx, dy, dz);
    }

    public Direction getOpposite() {
        return get(axisDirection.opposite(), axis);
    }

    public static Direction get(AxisDirection axisDirection, Axis axis) {
        for (Direction d : values())
            if (d.axis == axis && d.axisDirection == axisDirection)
                return d;
        throw new IllegalArgumentException();
    }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // The game starts from the smallest positive float, so a zero vector gives NORTH there;
        // starting from negative infinity here, it gives DOWN.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public boolean isHorizontal() {
            return this != Y;
        }

        public boolean isVertical() {
            return this == Y;
        }

        @Override
        public boolean test(Direction d) {
            return d != null && d.getAxis() == this;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public AxisDirection opposite() {
            return this == POSITIVE ? NEGATIVE : POSITIVE;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }

        public boolean test(Direction d) {
            return faces.contains(d);
        }
    }
}
