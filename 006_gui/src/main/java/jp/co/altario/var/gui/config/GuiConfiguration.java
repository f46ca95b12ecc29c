/*
 * Registers one GUIController bean in the Spring context, built with its no-argument constructor,
 * so other components can have it injected.
 */
package jp.co.altario.var.gui.config;

import jp.co.altario.var.gui.controller.GUIController;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * GUI用のBean定義クラス
 */
@Configuration
public class GuiConfiguration {
    /*
     * GUIControllerの設定
     */
    @Bean
    public GUIController guiController() {
        return new GUIController();
    }
}
