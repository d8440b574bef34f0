/*
 * Shows a timed two-phase splash and then hands control back through onFinished. First three words
 * pop in one after another. After three seconds the row is replaced by a logo that fades in, grows
 * and springs down into place, and then the whole screen fades out. SplashScreen drives this from
 * a single LaunchedEffect that flips showText and animates Animatables, whose values the layout
 * reads on every frame. AnimatedWord runs its own delayed fade and spring scale for each word.
 */
package com.velnovan.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun SplashScreen(onFinished: () -> Unit) {
    // Selects which branch the Box draws; it starts true, so the word row is shown before the
    // logo.
    var showText by remember { mutableStateOf(true) }
    val logoAlpha = remember { Animatable(0f) }
    val logoScale = remember { Animatable(0.5f) }
    // Vertical offset in pixels, because the offset lambda rounds it into an IntOffset; starting
    // at -200 puts the logo 200 px above its final centred spot.
    val logoOffsetY = remember { Animatable(-200f) }
    // Applied to the whole Box, so fading it to 0 hides the background along with the text or
    // logo.
    val screenAlpha = remember { Animatable(1f) }

    // The Unit key makes the sequence run once each time the screen enters composition; leaving
    // composition cancels it, and then onFinished is never called.
    LaunchedEffect(Unit) {
        delay(3000)
        showText = false

        // Bounce in logo
        launch {
            logoAlpha.animateTo(1f, animationSpec = tween(800))
        }
        launch {
            // A damping ratio below 1 lets the scale overshoot past 1 before it settles, which
            // gives the bounce.
            logoScale.animateTo(1f, animationSpec = spring(dampingRatio = 0.5f))
        }
        launch {
            logoOffsetY.animateTo(0f, animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f))
        }

        // This waits alongside the three launched animations rather than after them, so the
        // fade-out starts 2.5 s after the logo begins whether or not the springs have settled.
        delay(2500)
        screenAlpha.animateTo(0f, animationSpec = tween(800))
        // Runs roughly 3000 + 2500 + 800 = 6300 ms after the screen appears.
        onFinished()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .alpha(screenAlpha.value),
        contentAlignment = Alignment.Center
    ) {
        if (showText) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The staggered delays of 0, 600 and 1200 ms, each with an 800 ms fade, mean TRACK
                // is fully visible at about 2000 ms, well before the 3000 ms switch to the logo.
                AnimatedWord("RIDE", delay = 0, color = MaterialTheme.colorScheme.primary)
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "·",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(8.dp))
                AnimatedWord("EXPLORE", delay = 600, color = MaterialTheme.colorScheme.primary)
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "·",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(8.dp))
                AnimatedWord("TRACK", delay = 1200, color = MaterialTheme.colorScheme.primary)
            }
        } else {
            // The logo is composed only once showText is false, so its alpha, scale and offset are
            // still at their start values when it first draws.
            Image(
                painter = painterResource(id = R.drawable.velnovan_logo),
                contentDescription = "Logo",
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .scale(logoScale.value)
                    .offset { IntOffset(0, logoOffsetY.value.roundToInt()) }
                    .alpha(logoAlpha.value),
                contentScale = ContentScale.Fit
            )
        }
    }
}

/**
 * Each word keeps its own Animatables and starts invisible at scale 0, so a word takes no visible
 * space until its delay of that many milliseconds has passed.
 */
@Composable
fun AnimatedWord(text: String, delay: Int, color: Color) {
    val alpha = remember { Animatable(0f) }
    val scale = remember { Animatable(0f) }

    LaunchedEffect(Unit) {
        delay(delay.toLong())
        launch { alpha.animateTo(1f, animationSpec = tween(800)) }
        launch { scale.animateTo(1f, animationSpec = spring(dampingRatio = 0.5f)) }
    }

    Text(
        text = text,
        modifier = Modifier
            .scale(scale.value)
            .alpha(alpha.value),
        color = color,
        fontSize = 24.sp,
        fontWeight = FontWeight.Black,
        letterSpacing = 2.sp
    )
}
