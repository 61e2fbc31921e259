/*
 * Sends app usage data to Firebase Analytics. User properties describe the logged-in user and
 * project, and named events record screens opened and settings changed. Most methods build their
 * parameters and make a single FirebaseAnalytics call. logUserHasIntelligence first checks and
 * updates a preference keyed on its password argument, so its event is sent at most once per
 * calendar day for each key. The Firebase instance and a day-level date formatter are created in
 * the constructor and shared by all calls.
 */
package br.ind.scenario.embrace2.suporte;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnalyticsHelper {
    /**
     * Obtained through FirebaseAnalytics.getInstance, which returns the app-wide instance
     * whichever Context is passed.
     */
    private final FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Formats to day precision (dd/MM/yyyy) in the default locale and time zone. SimpleDateFormat
     * is not thread-safe, so this shared instance should be used from one thread at a time.
     */
    private final SimpleDateFormat simpleDateFormat;

    /**
     * Propriedades
     **/
    private static final String property_user_admin = "user_admin";
    private static final String property_proj_mac = "proj_mac";
    private static final String property_prog_guid = "prog_guid";
    private static final String property_has_guiatv = "has_guiatv";
    private static final String property_has_favorite_environment = "has_favorite_environment";
    private static final String property_has_events = "has_events";
    private static final String property_has_global_activitys = "has_global_activitys";
    private static final String property_has_rgb = "has_rgb";
    private static final String property_strange_tablet = "is_strange_tablet";
    private static final String property_has_integration = "has_integration";

    /**
     * Eventos
     **/
    private static final String event_create_user = "create_user";
    private static final String event_alterate_user = "alterate_user";
    private static final String event_open_guiarapido = "open_guiarapido";
    private static final String event_enable_favorite_environment = "enable_favorite_environment";
    private static final String event_enable_scene_configuration = "enable_scene_configuration";
    private static final String event_start_activity = "start_activity";
    private static final String event_start_global_activity = "start_global_activity";
    private static final String open_equipments = "open_equipments";
    private static final String event_open_guiatv = "open_guiatv";
    private static final String event_open_events = "open_events";
    private static final String event_open_camera_tab = "open_camera_tab";
    private static final String event_open_air_tab = "open_air_tab";
    private static final String event_open_static_air = "open_static_air";
    private static final String event_open_advanced_rgb = "open_advanced_rgb";
    private static final String event_open_intelligence_list = "open_intelligence_list";
    private static final String event_user_has_intelligence = "user_has_intelligence";
    private static final String event_save_intelligence = "save_intelligence";
    private static final String event_change_intelligence_status = "change_intelligence_status";
    private static final String event_change_intelligence_feedback_visibility = "change_intelligence_feedback_visibility";
    private static final String event_edit_scene = "edit_scene";
    private static final String event_edit_system_time = "edit_system_time";

    private static final String event_change_ilumination_scene = "change_ilumination_scene";
    private static final String event_change_ilumination_slider = "change_ilumination_slider";

    private static final String event_open_integration = "open_integration";
    private static final String event_integration_save_top10 = "integration_save_top10";
    private static final String event_integration_execute_top10 = "integration_execute_top10";

    /**
     * Configurações
     **/
    private static final String preference_key_last_day_logged = "analytics_last_day_logged_%s";

    public AnalyticsHelper(final Context context) {
        super();
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy",
                Locale.getDefault());
    }

    public void setUserIdProperty(String name) {
        // Passes the name through Suporte.getMD5FromString before setting it as the Firebase user
        // id, so the name is not used as the id as given.
        mFirebaseAnalytics.setUserId(Suporte.getMD5FromString(name));
    }

    public void setUserAdmin(boolean value) {
        // Firebase user properties take string values, so booleans are sent as "true" or "false";
        // the other boolean setters below follow the same pattern.
        mFirebaseAnalytics.setUserProperty(property_user_admin,
                String.valueOf(value));
    }

    public void setProjMac(String value) {
        mFirebaseAnalytics.setUserProperty(property_proj_mac, value);
    }

    public void setProjGuid(String value) {
        mFirebaseAnalytics.setUserProperty(property_prog_guid, value);
    }

    public void setHasGuiaTV(boolean value) {
        mFirebaseAnalytics.setUserProperty(property_has_guiatv,
                String.valueOf(value));
    }

    public void setHasFavoriteEnvironment(boolean value) {
        mFirebaseAnalytics.setUserProperty(property_has_favorite_environment,
                String.valueOf(value));
    }

    public void setHasEvents(boolean value) {
        mFirebaseAnalytics.setUserProperty(property_has_events,
                String.valueOf(value));
    }

    public void setHasGlobalActivitys(boolean value) {
        mFirebaseAnalytics.setUserProperty(property_has_global_activitys,
                String.valueOf(value));
    }

    public void setHasRGB(boolean value) {
        mFirebaseAnalytics.setUserProperty(property_has_rgb,
                String.valueOf(value));
    }

    public void isStrangeTablet(boolean value) {
        // Despite the "is" prefix, this sets the property rather than reading it.
        mFirebaseAnalytics.setUserProperty(property_strange_tablet, String.valueOf(value));
    }

    public void setHasIntegration(boolean value) {
        mFirebaseAnalytics.setUserProperty(property_has_integration,
                String.valueOf(value));
    }

    /**
     * Eventos
     **/
    public void logOpenGuiatv() {
        // Events without parameters still pass an empty Bundle, so only the event name is
        // recorded.
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_open_guiatv, bundle);
    }

    public void logEnableFavoriteEnvironment() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_enable_favorite_environment, bundle);
    }

    public void logEnableSceneConfiguration() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_enable_scene_configuration, bundle);
    }

    public void logOpenEvents() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_open_events, bundle);
    }

    public void logOpenEquipments() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(open_equipments, bundle);
    }

    public void logStartGlobalActivity() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_start_global_activity, bundle);
    }

    public void logOpenAdvancedRGB() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_open_advanced_rgb, bundle);
    }

    public void logStartActivity() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_start_activity, bundle);
    }

    public void logOpenCameraTab() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_open_camera_tab, bundle);
    }

    public void logOpenAirTab() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_open_air_tab, bundle);
    }

    public void logCreateUser() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_create_user, bundle);
    }

    public void logAlterateUser() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_alterate_user, bundle);
    }

    public void logOpenGuiarapido() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_open_guiarapido, bundle);
    }

    public void logOpenIntegration(final String title) {
        logIntegration(event_open_integration, title);
    }

    public void logSaveTop10(final String title) {
        logIntegration(event_integration_save_top10, title);
    }

    public void logExecuteTop10(final String title) {
        logIntegration(event_integration_execute_top10, title);
    }

    /**
     * Shared by the three integration events so that each one carries the integration title under
     * the "title" parameter.
     */
    private void logIntegration(final String event, final String title) {
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public void logIluminationScene() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_change_ilumination_scene, bundle);
    }

    public void logIluminationSlider() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_change_ilumination_slider, bundle);
    }

    public void logChangeIntelligenceStatus(int id, int status) {
        final Bundle bundle = new Bundle();
        // The id goes under "type", the same key that logSaveIntelligence uses.
        bundle.putInt("type", id);
        bundle.putInt("status", status);
        mFirebaseAnalytics.logEvent(event_change_intelligence_status, bundle);
    }

    public void logSaveIntelligence(int id, List<DataParser<?>> parsers) {
        final Bundle bundle = new Bundle();
        bundle.putInt("type", id);

        // Adds one string parameter per parser, keyed by its component id. For example, component
        // 7 with value 30 gives "param_7" = "30". If two parsers share a component id, only the
        // last value is kept, because Bundle keys overwrite.
        for (DataParser<?> parser : parsers) {
            bundle.putString(
                    String.format(Locale.getDefault(), "param_%d",
                            parser.getComponentId()),
                    parser.getValue().toString());
        }

        mFirebaseAnalytics.logEvent(event_save_intelligence, bundle);
    }

    public void logChangeIntelligenceFeedbackVisibility(boolean status) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("status", status);
        mFirebaseAnalytics.logEvent(
                event_change_intelligence_feedback_visibility, bundle);
    }

    public void logEditScene() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_edit_scene, bundle);
    }

    public void logEditSystemTime() {
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_edit_system_time, bundle);
    }

    public void logOpenStaticAir() {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(event_open_static_air, bundle);
    }

    public void logOpenIntelligenceList(final boolean fromShortcut) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("fromShortcut", fromShortcut);
        mFirebaseAnalytics.logEvent(event_open_intelligence_list, bundle);
    }

    public void logUserHasIntelligence(final Activity activity,
                                       final String password) {
        // The key embeds the password argument, so each distinct value keeps its own last-logged
        // day.
        final String key = String.format(preference_key_last_day_logged,
                password);
        final String currentDate = GerenciadorSistema.getInstancia()
                .lerStringPreference(activity, key, "");

        final String newDate = getCurrentDate();

        // If the stored day matches today's formatted day, the event was already sent today and
        // nothing is logged.
        if (newDate.equals(currentDate)) {
            return;
        }

        // Stored before logging, so further calls on the same day return early.
        GerenciadorSistema.getInstancia().salvarStringPreference(activity, key,
                newDate);

        final Bundle bundle = new Bundle();

        mFirebaseAnalytics.logEvent(event_user_has_intelligence, bundle);
    }

    private String getCurrentDate() {
        final Date currentDate = new Date();
        return simpleDateFormat.format(currentDate);
    }

    public void enviarDadosAviso(Avisos aviso) {
        String tipoAviso;
        // Both flags give the combined label and email alone gives "email". Any other case,
        // including neither flag set, is labelled as a notification.
        if (aviso.isEnviarAviso() && aviso.isEnviarEmail()) {
            tipoAviso = "notificação e email";
        } else if (aviso.isEnviarEmail()) {
            tipoAviso = "email";
        } else {
            tipoAviso = "notificação";
        }
        Bundle bundle = new Bundle();
        bundle.putString("TipoAviso", tipoAviso);
        // Visibility comes from isPrivada: true maps to "Privado" and false to "Publico".
        bundle.putString("Publico", aviso.isPrivada() ? "Privado" : "Publico");
        // Uses a literal event name rather than one of the constants declared above.
        mFirebaseAnalytics.logEvent("Aviso", bundle);
    }
}
