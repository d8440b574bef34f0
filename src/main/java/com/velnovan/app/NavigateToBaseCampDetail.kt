/*
 * Navigation callback that opens the BaseCamp detail route with the given topic in place of
 * {topic}.
 */
package com.velnovan.app

import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen

class NavigateToBaseCampDetail(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(topic: String) {
        navController.navigate(Screen.BaseCampDetail.route.replace("{topic}", topic))
    }

}
