package jp.co.altario.var.gui.config;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Gives the screens access to the beans of the Spring application context.
 */
@Component
public class GuiUtil implements ApplicationContextAware {

    /** The application context. */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        setContext(applicationContext);
    }

    private static void setContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    /**
     * Returns the bean of the given type.
     *
     * @param <T> the type of the bean
     * @param type the type of the bean
     * @return the bean
     */
    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }
}
