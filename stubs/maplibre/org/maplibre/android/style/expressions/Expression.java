// Stand-in for MapLibre's Android SDK class Expression, written for this project (no native code).
package org.maplibre.android.style.expressions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An operator with arguments (Expressions or plain values), printed like style JSON,
 * e.g. ["case", ["==", ["get", "is_online"], true], "#4CAF50", "#9E9E9E"].
 * A literal has operator "literal" and its value as the one argument.
 * Test hooks: getOperator, getArguments.
 */
public class Expression {
    private final String operator;
    private final List<Object> arguments;

    private Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(arguments)));
    }

    public String getOperator() {
        return operator;
    }

    public List<Object> getArguments() {
        return arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression literal(boolean value) {
        return new Expression("literal", value);
    }

    public static Expression literal(String value) {
        return new Expression("literal", value);
    }

    public static Expression literal(Number value) {
        return new Expression("literal", value);
    }

    /** Arguments: each condition and its output in turn, then the fallback. */
    public static Expression switchCase(Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    public static Expression eq(Expression compareOne, Expression compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    /** Arguments: the interpolator, the input, then each stop's input and output in turn. */
    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        List<Object> args = new ArrayList<>();
        args.add(interpolation);
        args.add(number);
        for (Stop stop : stops) {
            args.add(stop.input);
            args.add(stop.output);
        }
        return new Expression("interpolate", args.toArray());
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    public static Expression heatmapDensity() {
        return new Expression("heatmap-density");
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    public static Expression rgb(Number red, Number green, Number blue) {
        return new Expression("rgb", red, green, blue);
    }

    public static Expression rgba(Number red, Number green, Number blue, Number alpha) {
        return new Expression("rgba", red, green, blue, alpha);
    }

    /**
     * No equals or hashCode is defined, so two expressions built alike are unequal; the library's
     * Expression compares operator and arguments.
     */
    @Override
    public String toString() {
        if (operator.equals("literal")) {
            return show(arguments.get(0));
        }
        StringBuilder out = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) {
            out.append(", ").append(show(argument));
        }
        return out.append(']').toString();
    }

    private static String show(Object value) {
        return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
    }

    /** The interpolation type given to interpolate, e.g. ["linear"]. */
    public static class Interpolator extends Expression {
        private Interpolator(String operator, Object... arguments) {
            super(operator, arguments);
        }
    }

    /** One input/output pair of interpolate. */
    public static class Stop {
        private final Object input;
        private final Object output;

        private Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }

        @Override
        public String toString() {
            return "[" + show(input) + ", " + show(output) + "]";
        }
    }
}
