package com.velnovan.app.core.navigation

import org.osmdroid.util.GeoPoint
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Motor offline de guía con OSM.
 *
 * Recibe un trazado (lista de [GeoPoint]) y genera instrucciones de giro
 * calculando bearings entre tramos.
 *
 * Algoritmo:
 * 1. Si hay más de [MAX_POINTS_RAW] puntos, simplifica la ruta con Ramer-Douglas-Peucker (tolerancia ~3 m).
 * 2. Para cada vértice calcula la diferencia de bearing con el anterior.
 * 3. Si el giro supera [TURN_THRESHOLD_DEG] genera una instrucción.
 */
object RouteGuidanceEngine {

    /** Ángulo mínimo para considerar que hay un giro que anunciar. */
    private const val TURN_THRESHOLD_DEG = 30.0
    /** Tolerancia en metros para [Ramer-Douglas-Peucker] (solo simplificación para instrucciones). */
    private const val RAMER_DOUGLAS_EPS = 3.0
    /** Máximo de puntos que procesamos sin simplificar previamente. */
    private const val MAX_POINTS_RAW = 10_000
    /** Evita instrucciones demasiado juntas. */
    private const val MIN_SEGMENT_METERS = 25.0

    /**
     * Construye instrucciones a partir de una lista de [GeoPoint].
     *
     * @param points lista de puntos (track o ruta planeada)
     */
    fun buildInstructions(points: List<GeoPoint>): List<GuidanceInstruction> {
        // With fewer than two points there are no segments, and no FINISH is added either.
        if (points.size < 2) return emptyList()

        // Only routes above MAX_POINTS_RAW are simplified. Shorter ones are used point for point.
        val pts = if (points.size > MAX_POINTS_RAW) {
            ramerDouglas(points, RAMER_DOUGLAS_EPS)
        } else {
            points
        }

        val instructions = mutableListOf<GuidanceInstruction>()
        // Holds the cumulative meters, truncated, at the last emitted instruction.
        var lastInstructionMeters = 0
        var cumulative = 0.0

        // Only interior vertices are visited; the segment into the last point is added after the
        // loop, for FINISH.
        for (i in 1 until pts.size - 1) {
            val prev = pts[i - 1]
            val curr = pts[i]
            val next = pts[i + 1]

            val segDist = prev.distanceToAsDouble(curr)
            cumulative += segDist

            val bearing1 = bearing(prev, curr)
            val bearing2 = bearing(curr, next)
            // Going from bearing 350 to 10 gives a raw difference of -340, which normalises to
            // +20. A positive delta is treated as a right turn.
            val delta = normalizeDelta(bearing2 - bearing1)

            // A turn needs at least 30° and 25 m since the previous instruction. Because 30 is
            // above 15, STRAIGHT is never emitted here.
            if (abs(delta) >= TURN_THRESHOLD_DEG && cumulative - lastInstructionMeters >= MIN_SEGMENT_METERS) {
                val type = turnDirection(delta)
                val text = getTurnText(type)
                instructions.add(
                    GuidanceInstruction(
                        index = i,
                        point = curr,
                        type = type,
                        text = text,
                        distance = (cumulative - lastInstructionMeters).toFloat()
                    )
                )
                // The distance is truncated, so 137.8 m is stored as 137 and the next gap is
                // measured from there.
                lastInstructionMeters = cumulative.toInt()
            }
        }

        // Última instrucción: llegada
        cumulative += pts[pts.size - 2].distanceToAsDouble(pts.last())
        instructions.add(
            GuidanceInstruction(
                index = pts.size - 1,
                point = pts.last(),
                type = InstructionType.FINISH,
                text = "Llegada",
                distance = (cumulative - lastInstructionMeters).toFloat()
            )
        )

        return instructions
    }

    /** Ramer-Douglas-Peucker para reducir número de puntos. */
    private fun ramerDouglas(points: List<GeoPoint>, epsilon: Double): List<GeoPoint> {
        // Same split-and-merge as DouglasPeucker. The shared split point is dropped from the left
        // half.
        if (points.size < 3) return points

        var maxDist = 0.0
        var index = 0
        val start = points.first()
        val end = points.last()

        for (i in 1 until points.size - 1) {
            val d = perpendicularDistance(points[i], start, end)
            if (d > maxDist) {
                maxDist = d
                index = i
            }
        }

        return if (maxDist > epsilon) {
            val res1 = ramerDouglas(points.subList(0, index + 1), epsilon)
            val res2 = ramerDouglas(points.subList(index, points.size), epsilon)
            res1.dropLast(1) + res2
        } else {
            listOf(start, end)
        }
    }

    /** Distancia perpendicular (metros) de un punto a una línea. */
    private fun perpendicularDistance(pt: GeoPoint, lineStart: GeoPoint, lineEnd: GeoPoint): Double {
        val d1 = lineStart.distanceToAsDouble(lineEnd)
        // A zero-length chord falls back to point-to-point distance instead of dividing by zero.
        if (d1 == 0.0) return pt.distanceToAsDouble(lineStart)

        val d2 = lineStart.distanceToAsDouble(pt)
        val d3 = lineEnd.distanceToAsDouble(pt)

        // Heron's formula
        val s = (d1 + d2 + d3) / 2.0
        val area = sqrt(s * (s - d1) * (s - d2) * (s - d3))
        // The triangle height over base d1 is the perpendicular distance.
        return 2.0 * area / d1
    }

    /** Bearing en grados. */
    private fun bearing(p1: GeoPoint, p2: GeoPoint): Double {
        return p1.bearingTo(p2)
    }

    /** Normaliza delta de bearing a -180..180. */
    private fun normalizeDelta(angle: Double): Double {
        var a = angle
        // The result lies in (-180, 180]. For example, 190 becomes -170 and -180 becomes 180.
        while (a <= -180) a += 360
        while (a > 180) a -= 360
        return a
    }

    /** Clasifica el giro según el delta de bearing. */
    private fun turnDirection(delta: Double): InstructionType {
        // The bands are: under 15° straight, 15–45° slight, 45–135° a normal turn, and over 135° a
        // U-turn. Exactly 135° counts as RIGHT or LEFT.
        val abs = abs(delta)
        return when {
            abs < 15.0 -> InstructionType.STRAIGHT
            abs > 135.0 -> InstructionType.U_TURN
            delta > 0 -> when {
                abs < 45.0 -> InstructionType.SLIGHT_RIGHT
                else -> InstructionType.RIGHT
            }
            else -> when {
                abs < 45.0 -> InstructionType.SLIGHT_LEFT
                else -> InstructionType.LEFT
            }
        }
    }

    private fun getTurnText(type: InstructionType): String = when (type) {
        InstructionType.STRAIGHT -> "Sigue recto"
        InstructionType.SLIGHT_RIGHT -> "Giro suave derecha"
        InstructionType.RIGHT -> "Gira a la derecha"
        InstructionType.SHARP_RIGHT -> "Giro cerrado derecha"
        InstructionType.SLIGHT_LEFT -> "Giro suave izquierda"
        InstructionType.LEFT -> "Gira a la izquierda"
        InstructionType.SHARP_LEFT -> "Giro cerrado izquierda"
        InstructionType.U_TURN -> "Cambio de sentido"
        InstructionType.FINISH -> "Has llegado"
    }
}
