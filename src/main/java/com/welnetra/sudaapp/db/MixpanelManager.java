/*
 * Sends the app's analytics events to Mixpanel and holds the event names and property keys used
 * with them. A lazily created shared instance wraps one MixpanelAPI client built from a token in
 * the app's string resources. Each static track overload reaches that client through getInstance,
 * records the event and then flushes it at once. The nested TrackWith builder collects one event's
 * properties in a HashMap, with helpers that copy fields from Person, SudaActivity, Promotion,
 * Product and Message models under the matching keys. Its flush passes the event and map to those
 * same static track calls, and every string constant is sent verbatim, so editing one changes what
 * Mixpanel records.
 */
package com.welnetra.sudaapp.db;

import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Message;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SudaActivity;

import java.util.HashMap;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * MixpanelManager.java - Manages Mixpanel event tracking.
 *
 */
public class MixpanelManager {

    /**
     * SDK client that every tracking call in the class goes through; it is set once in the
     * constructor and never reassigned afterwards by the shown code.
     */
    private MixpanelAPI mixpanel;

    /**
     * Shared instance filled in by getInstance on first use. Because the field is public and not
     * final, any caller can replace or clear it; getInstance only builds a new manager when it
     * finds null.
     */
    public static MixpanelManager mixpanelManager;

//**********************MIXPANEL KEYS**********************//

    //*** Events:
    public static final String SUDA_MIXPANEL_EVENT_CREATE_ACCOUNT_DONE_BUTTON_TAPPED = "Registro-RegistrarConEmail: usuario aprieta crear cuenta";
    /**
     * Event names are sent to Mixpanel exactly as written, and Mixpanel groups data by the name
     * string, so changing even an accent or a space makes the dashboard treat later data as a
     * different event. Names share a "Section: action" shape, with a dash joining subsections, for
     * example "Registro-Intro".
     */
    public static final String SUDA_MIXPANEL_EVENT_FIRST_LAUNCH = "Registro: usuario abre aplicación por primera vez";
    public static final String SUDA_MIXPANEL_EVENT_FIRST_TIME_LOGIN = "Registro: usuario ingresa por primera vez";
    public static final String SUDA_MIXPANEL_EVENT_INTRO_PAGE_DID_SHOW = "Registro-Intro: usuario ingresa a la página";
    public static final String SUDA_MIXPANEL_EVENT_INTRO_PAGE_DID_SHOW2 = "Registro-Intro2: usuario ingresa a la página";
    public static final String SUDA_MIXPANEL_EVENT_INTRO_DID_START = "Registro-Intro: usuario ingresa a la secuencia inicial";
    public static final String SUDA_MIXPANEL_EVENT_INTRO_DID_START2 = "Registro-Intro2: usuario ingresa a la secuencia inicial";
    public static final String SUDA_MIXPANEL_EVENT_INTRO_SKIP_BUTTON_TAPPED = "Registro-Intro: usuario aprieta skip";
    public static final String SUDA_MIXPANEL_EVENT_INTRO_SKIP_BUTTON_TAPPED2 = "Registro-Intro2: usuario aprieta skip";
    public static final String SUDA_MIXPANEL_EVENT_LOGIN_SUCCESS_NO_SIGN_UP = "Registro: usuario hace login exitosamente";
    public static final String SUDA_MIXPANEL_EVENT_LOG_IN_DONE_BUTTON_TAPPED = "Registro-Ingresar: usuario aprieta ingresar";
    public static final String SUDA_MIXPANEL_EVENT_FOLLOW_MY_FRIENDS_VIEW_DID_LOAD = "Seguir a mis amigos: usuario ingresa al listado de amigos";
    public static final String SUDA_MIXPANEL_EVENT_FOLLOW_MORE_PEOPLE_FOLLOW_BUTTON_TAPPED = "Sugerir Amigos: usuario aprieta seguir usuario";
    public static final String SUDA_MIXPANEL_EVENT_FOLLOW_MORE_PEOPLE_INVITE_BUTTON_TAPPED = "Sugerir Amigos: usuario aprieta invitar más amigos";
    public static final String SUDA_MIXPANEL_EVENT_FOLLOW_MORE_PEOPLE_DID_LINK_USER_WITH_FACEBOOK = "Sugerir Amigos: usuario es vinculado con Facebook";
    public static final String SUDA_MIXPANEL_EVENT_FOLLOW_MORE_PEOPLE_INVITED = "Sugerir Amigos: usuario invitó más amigos";
    public static final String SUDA_MIXPANEL_EVENT_PROMOTION_VIEW_DID_LOAD = "Promoción: usuario ingresa al detalle de la promoción";
    public static final String SUDA_MIXPANEL_EVENT_PROMOTION_DETAIL_AUTHOR_TAPPED = "Promoción: usuario aprieta ver autor desde el detalle";
    public static final String SUDA_MIXPANEL_EVENT_PROMOTION_CELL_AUTHOR_TAPPED = "Promoción: usuario aprieta ver autor desde la celda";
    public static final String SUDA_MIXPANEL_EVENT_PROMOTION_DETAIL_URL_TAPPED = "Promoción: usuario aprieta ver URL desde el detalle";
    public static final String SUDA_MIXPANEL_EVENT_PROMOTION_CELL_URL_TAPPED = "Promoción: usuario aprieta ver URL desde la celda";
    public static final String SUDA_MIXPANEL_EVENT_PROMOTION_PRODUCT_CELL_TAPPED = "Promocio\u0301n-Producto: usuario aprieta ver producto";
    public static final String SUDA_MIXPANEL_EVENT_PROMOTION_PRODUCT_CELL_URL_TAPPED = "Promocio\u0301n-Producto: usuario aprieta ver sitio web";
    public static final String SUDA_MIXPANEL_EVENT_RATE_DIALOG_SHOWN = "Evaluación: diálogo aparece";
    public static final String SUDA_MIXPANEL_EVENT_RATE_DIALOG_RATE_POSITIVE = "Evaluación: usuario aprieta calificación positiva";
    public static final String SUDA_MIXPANEL_EVENT_RATE_DIALOG_RATE_NEGATIVE = "Evaluación: usuario aprieta calificación negativa";
    public static final String SUDA_MIXPANEL_EVENT_RATE_DIALOG_NEVER_ASK_AGAIN = "Evaluación: usuario aprieta no volver a preguntar";
    public static final String SUDA_MIXPANEL_EVENT_RATE_DIALOG_RATE_LATER = "Evaluación: usuario aprieta evaluar después";
    public static final String SUDA_MIXPANEL_EVENT_RATE_DIALOG_FEEDBACK_SUBMIT = "Evaluación-Feedback: usuario aprieta enviar feedback";
    public static final String SUDA_MIXPANEL_EVENT_RATE_DIALOG_FEEDBACK_CANCEL = "Evaluación-Feedback: usuario aprieta cancelar feedback";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_EXTERNALACTIVITIES_FROM_PROVIDER_BUTTON_TAPPED = "Perfil: usuario aprieta ver actividades para importar de un proveedor";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_DID_LINK_USER_WITH_PROVIDER = "Perfil: usuario es vinculado con un proveedor";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_VIEW_DID_LOAD = "Perfil: usuario ingresa al perfil";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_DRAFTS_BUTTON_TAPPED = "Perfil: usuario aprieta borradores";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_FAVORITE_ACTIVITIES_BUTTON_TAPPED = "Perfil: usuario aprieta ver favoritos";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_RECOMMENDED_EQUIPMENT_BUTTON_TAPPED = "Perfil: usuario aprieta equipo recomendado";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_FOLLOWERS_BUTTON_TAPPED = "Perfil: usuario aprieta ver seguidores";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_FOLLOWING_BUTTON_TAPPED = "Perfil: usuario aprieta ver siguiendo";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_CONTACT_BUTTON_TAPPED = "Perfil: usuario aprieta contactar";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_CONTACT_OPTIONS_BUTTON_TAPPED = "Perfil: usuario aprieta opciones de contacto";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_SETTINGS_BUTTON_TAPPED = "Perfil: usuario aprieta ajustes";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_OFFLINE_BUTTON_TAPPED = "Perfil: usuario aprieta actividades offline";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_ACTIVITIES_LIST_BUTTON_TAPPED = "Perfil: usuario aprieta ver actividades como lista";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_ACTIVITIES_GRID_BUTTON_TAPPED = "Perfil: usuario aprieta ver actividades como grilla";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_ACTIVITIES_MAP_BUTTON_TAPPED = "Perfil: usuario aprieta ver actividades como mapa";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_BRAND_PRODUCTS_BUTTON_TAPPED = "Perfil: usuario aprieta productos de la marca";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_STATS_BUTTON_TAPPED = "Perfil: usuario aprieta estadísticas";
    public static final String SUDA_MIXPANEL_EVENT_PROFILE_META_DATA_DID_LOAD = "Perfil: llegan los datos del perfil";
    public static final String SUDA_MIXPANEL_EVENT_PRODUCT_MAP_STORE_ANNOTATION_TAPPED = "Producto-Mapa: usuario aprieta pin de la tienda";
    public static final String SUDA_MIXPANEL_EVENT_PRODUCT_MAP_STORE_CALLOUT_TAPPED = "Producto-Mapa: usuario aprieta ver detalle de la tienda";
    public static final String SUDA_MIXPANEL_EVENT_PRODUCT_OTHER_PRODUCTS_PRODUCT_TAPPED = "Producto-Otros-Productos: usuario aprieta ver producto";
    public static final String SUDA_MIXPANEL_EVENT_PRODUCT_URL_TAPPED = "Producto: usuario aprieta ver sitio web";
    public static final String SUDA_MIXPANEL_EVENT_PRODUCTS_PERSON_PRODUCT_TAPPED = "Productos-Persona: usuario aprieta ver producto";
    public static final String SUDA_MIXPANEL_EVENT_PRODUCTS_ACTIVITY_PRODUCT_TAPPED = "Productos-Actividad: usuario aprieta ver producto";
    public static final String SUDA_MIXPANEL_EVENT_PRODUCTS_BRAND_PRODUCT_TAPPED = "Productos-Marca: usuario aprieta ver producto";
    public static final String SUDA_MIXPANEL_EVENT_MAIN_PROFILE_TAPPED = "Principal: usuario aprieta vista de su perfil";
    public static final String SUDA_MIXPANEL_EVENT_MAIN_HOME_TAPPED = "Principal: usuario aprieta home";
    public static final String SUDA_MIXPANEL_EVENT_MAIN_SEARCH_TAPPED = "Principal: usuario aprieta el buscador";
    public static final String SUDA_MIXPANEL_EVENT_MAIN_AMBASSADORS_TAPPED = "Principal: usuario aprieta lista de embajadores";
    public static final String SUDA_MIXPANEL_EVENT_MAIN_NOTIFICATIONS_TAPPED = "Principal: usuario aprieta ver notificaciones";
    public static final String SUDA_MIXPANEL_EVENT_MAIN_ACTIVITY_CREATION_TAPPED = "Principal: usuario aprieta crear actividad ";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_VIEW_DID_LOAD = "Actividad: usuario ingresa al detalle de la actividad";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_OPENED_FROM_UNIVERSAL_LINK = "Actividad: usuario abre la actividad desde un universal link";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_FOLLOW_BUTTON_TAPPED = "Actividad: usuario aprieta seguir ruta";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_META_DATA_DID_LOAD = "Actividad: llegan los datos de la actividad";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_NAVIGATION_BUTTON_TAPPED = "Actividad: usuario aprieta cómo llegar";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_SHARE_BUTTON_TAPPED = "Actividad: usuario aprieta compartir";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_SHARED = "Actividad: usuario comparti\u00f3";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_CUSTOM_SHARED = "Actividad: usuario comparti\u00f3 desde men\u00fa custom";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_BOOKMARK_BUTTON_TAPPED = "Actividad: usuario aprieta bookmarkear";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_PRODUCT_CATEGORY_TAPPED = "Actividad: usuario aprieta ver categoría de productos";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_PRODUCT_TAPPED = "Actividad: usuario aprieta ver producto";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_MAP_BUTTON_TAPPED = "Actividad: usuario abre el detalle del mapa";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_STATS_BUTTON_TAPPED = "Actividad: usuario aprieta estadísticas";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_PICTURE_BUTTON_TAPPED = "Actividad: usuario aprieta ver foto";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_ANIMATION_BUTTON_TAPPED = "Actividad: usuario abre la animación de ruta";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_SAVE_COMMENT_BUTTON_TAPPED = "Actividad: usuario aprieta guardar comentario";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_LIKED = "Actividad: usuario hace like";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_UNLIKED = "Actividad: usuario hace unlike";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_MAP_STORE_ANNOTATION_TAPPED = "Actividad-Mapa: usuario aprieta pin de la tienda";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_MAP_STORE_CALLOUT_TAPPED = "Actividad-Mapa: usuario aprieta ver detalle de la tienda";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_OFFLINE_ACTIVITY_SAVED = "Actividad: usuario guardó actividad offline";
    public static final String SUDA_MIXPANEL_EVENT_EXTERNAL_QR_CAMERA_QR_CODE_OPENED = "Cámara QR Externa: usuario abre código QR";
    public static final String SUDA_MIXPANEL_EVENT_INTERNAL_QR_CAMERA_QR_CODE_OPENED = "Cámara QR Interna: usuario abre código QR";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_JOIN_BUTON_TAPPED = "Desafío: usuario aprieta inscribir";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_TASK_VIEW_DID_LOAD = "Desafío-Tarea: usuario ingresa al detalle de la tarea";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_TASK_SUGGESTED_ROUTES_BUTON_TAPPED = "Desafío-Tarea: usuario aprieta ver rutas sugeridas";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_LEADERBOARD_BUTON_TAPPED = "Desafío: usuario aprieta leaderboard";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_SHARE_BUTTON_TAPPED = "Desafío: usuario aprieta compartir";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_VIEW_DID_LOAD = "Desafío: usuario ingresa al detalle del desafío";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_SERIES_BUTTON_TAPPED = "Desafío: usuario aprieta ver la serie";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_SERIES_VIEW_CHALLENGE = "Desafío-Serie: usuario aprieta ver desafío";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_SHARED = "Desafío: usuario compartió";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_CUSTOM_SHARED = "Desafío: usuario compartió desde menú custom";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_REFERRAL_SHARE_BUTTON_TAPPED = "Desafío-Referral: usuario aprieta compartir";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_REFERRAL_SHARED = "Desafío-Referral: usuario compartió";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_REFERRAL_CUSTOM_SHARED = "Desaf\u00edo-Referral: usuario comparti\u00f3desde men\u00fa custom";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_REFERRAL_SHARE_REFERRAL_VIEW_DID_LOAD = "Desafío-Referral: usuario ingresa a referidos";
    public static final String SUDA_MIXPANEL_EVENT_CHALLENGE_REFERRAL_JUST_JOINED_INVITE_BUTTON_TAPPED = "Desafío-Referral: usuario aprieta invitar tras inscribir un desafío";
    public static final String SUDA_MIXPANEL_EVENT_SETTINGS_NOTIFICATIONS_BUTTON_TAPPED = "Ajustes: usuario aprieta notificaciones";
    public static final String SUDA_MIXPANEL_EVENT_SETTINGS_INVITE_YOUR_FRIENDS_BUTTON_TAPPED = "Ajustes: usuario aprieta invita a tus amigos";
    public static final String SUDA_MIXPANEL_EVENT_SETTINGS_HOW_TO_USE_BUTTON_TAPPED = "Ajustes: usuario aprieta cómo usar";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_RECORD_BUTTON_TAPPED = "Creación: usuario aprieta grabar";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_PAUSE_BUTTON_TAPPED = "Creación: usuario aprieta pausar";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_AUTOPAUSE_SWITCH_ENABLED = "Creación: usuario habilita autopausar";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_AUTOPAUSE_SWITCH_DISABLED = "Creación: usuario deshabilita autopausar";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_ACTIVITY_RECOMMENDER_SWITCH_ENABLED = "Creación: usuario activa mostrar rutas cercanas";
    /**
     * trackSport uses this event text as a property key rather than as an event name, storing the
     * chosen sport's name under it.
     */
    public static final String SUDA_MIXPANEL_EVENT_CREATION_SPORT_CHOSEN = "Creaci\u00f3n: usuario escoge deporte";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_SELECTED_ACTIVITY_FOLLOW_BUTTON_TAPPED = "Creación: usuario aprieta seguir ruta seleccionada";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_DONE_BUTTON_TAPPED = "Creación: usuario aprieta editar detalle";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_SHOW_PHOTOS_BUTTON_TAPPED = "Creación: usuario aprieta ver fotos";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_TAKE_PHOTO_BUTTON_TAPPED = "Creación: usuario aprieta tomar foto desde la cámara";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_CHOOSE_PHOTO_FROM_LIBRARY_BUTTON_TAPPED = "Creación: usuario aprieta escoger foto desde la biblioteca";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_CHALLENGES_BUTTON_TAPPED = "Creación: usuario aprieta desafíos";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_STATS_BUTTON_TAPPED = "Creación: usuario aprieta estadísticas";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_EDIT_PUBLISH_BUTTON_TAPPED = "Creación-editar: usuario aprieta publicar";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_EDIT_SHOW_PHOTOS_BUTTON_TAPPED = "Creación-editar: usuario aprieta ver fotos";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_EDIT_TAKE_PHOTO_BUTTON_TAPPED = "Creación-editar: usuario aprieta tomar foto desde la cámara";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_EDIT_CHOOSE_PHOTO_FROM_LIBRARY_BUTTON_TAPPED = "Creación-editar: usuario aprieta escoger foto desde la biblioteca";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_EDIT_DRAFT_BUTTON_TAPPED = "Creación-editar: usuario aprieta guardar borrador";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_EDIT_DIFFICULTY_CHANGED = "Creación-editar: usuario modificó la dificultad";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_EDIT_ACTIVITY_PUBLISH_SHARED = "Creación-editar: usuario compartió al publicar";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_LIVE_TRACKING_SWITCH_ENABLED = "Creación-Live-Tracking: usuario activa live tracking";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_LIVE_TRACKING_SHARE_BUTTON_TAPPED = "Creación-Live-Tracking: usuario aprieta compartir";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_LIVE_TRACKING_SHARED = "Creación-Live-Tracking: usuario compartió";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_MAP_TYPE_DID_CHANGE = "Creación: aplicación cambia tipo de mapa";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_MESSAGE_SHOWN = "Creación: mensaje aparece";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_MESSAGE_HIDDEN = "Creación: mensaje desaparece";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_MESSAGE_DISMISSED = "Creación: usuario oculta mensaje";
    public static final String SUDA_MIXPANEL_EVENT_CREATION_ENERGY_WARNING_BUTTON_TAPPED = "Creación: usuario aprieta advertencia de energía";
    public static final String SUDA_MIXPANEL_EVENT_DRAFT_EDIT_PUBLISH_BUTTON_TAPPED = "Borradores: usuario aprieta publicar";
    public static final String SUDA_MIXPANEL_EVENT_DRAFT_EDIT_SHOW_PHOTOS_BUTTON_TAPPED = "Borradores: usuario aprieta ver fotos";
    public static final String SUDA_MIXPANEL_EVENT_DRAFT_EDIT_TAKE_PHOTO_BUTTON_TAPPED = "Borradores: usuario aprieta tomar foto desde la cámara";
    public static final String SUDA_MIXPANEL_EVENT_DRAFT_EDIT_CHOOSE_PHOTO_FROM_LIBRARY_BUTTON_TAPPED = "Borradores: usuario aprieta escoger foto desde la biblioteca";
    public static final String SUDA_MIXPANEL_EVENT_DRAFT_EDIT_DELETE_BUTTON_TAPPED = "Borradores: usuario aprieta borrar";
    public static final String SUDA_MIXPANEL_EVENT_DRAFT_EDIT_DIFFICULTY_CHANGED = "Borradores: usuario modificó la dificultad";
    public static final String SUDA_MIXPANEL_EVENT_IMPORT_EDIT_PUBLISH_BUTTON_TAPPED = "Importar: usuario aprieta publicar";
    public static final String SUDA_MIXPANEL_EVENT_IMPORT_EDIT_SHOW_PHOTOS_BUTTON_TAPPED = "Importar: usuario aprieta ver fotos";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_EDIT_VIEW_DID_LOAD = "Editar Actividad: usuario ingresa al editor de la actividad";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_EDIT_ACTIVITY_SUCCESSFULLY_UPDATED = "Editar Actividad: actividad actualizada exitosamente";
    public static final String SUDA_MIXPANEL_EVENT_ACTIVITY_EDIT_SAVE_BUTTON_TAPPED = "Editar Actividad: usuario aprieta guardar";
    public static final String SUDA_MIXPANEL_EVENT_LIKERS_VIEW_DID_LOAD = "Likers: usuario ingresa al listado de likers";
    public static final String SUDA_MIXPANEL_EVENT_CONTENTVIEW_LIST_BUTTON_TAPPED = "ContentView: usuario aprieta ver lista";
    public static final String SUDA_MIXPANEL_EVENT_CONTENTVIEW_LIST_ACTIVITY_CELL_TAPPED = "ContentView: usuario aprieta ver actividad desde lista";
    public static final String SUDA_MIXPANEL_EVENT_CONTENTVIEW_LIST_SPORTKEYS_FILTER_UPDATED = "ContentView: usuario actualiza filtro de deportes desde lista";
    public static final String SUDA_MIXPANEL_EVENT_CONTENTVIEW_MAP_ACTIVITY_CALLOUT_TAPPED = "ContentView: usuario aprieta ver actividad desde mapa";
    public static final String SUDA_MIXPANEL_EVENT_CONTENTVIEW_MAP_ACTIVITYCLUSTER_ANNOTATION_TAPPED = "ContentView: usuario aprieta activitycluster";
    public static final String SUDA_MIXPANEL_EVENT_CONTENTVIEW_MAP_SPORTKEYS_FILTER_UPDATED = "ContentView: usuario actualiza filtro de deportes desde mapa";
    public static final String SUDA_MIXPANEL_EVENT_AMBASSADORS_AMBASADOR_TAPPED = "Embajadores: usuario aprieta embajador";
    public static final String SUDA_MIXPANEL_EVENT_AMBASSADOR_PRODUCTS_PRODUCT_TAPPED = "Productos embajador: usuario aprieta producto";
    public static final String SUDA_MIXPANEL_EVENT_HOME_CHALLENGES_TAPPED = "Home: usuario aprieta desafíos";
    public static final String SUDA_MIXPANEL_EVENT_HOME_FRIENDS_TAPPED = "Home: usuario aprieta amigos";
    public static final String SUDA_MIXPANEL_EVENT_HOME_DISCOVER_TAPPED = "Home: usuario aprieta descubre";
    public static final String SUDA_MIXPANEL_EVENT_HOME_FOLLOW_MORE_PEOPLE_BUTTON_TAPPED = "Home: usuario aprieta sugerir amigos";
    public static final String SUDA_MIXPANEL_EVENT_HOME_FEED_SELECTOR_TAPPED = "Home: usuario aprieta selector de feed";
    public static final String SUDA_MIXPANEL_EVENT_HOME_HOW_TO_USE_BUTTON_TAPPED = "Home: usuario aprieta c\u00f3mo usar";
    public static final String SUDA_MIXPANEL_EVENT_HOME_SELECTOR_FEED_CHOSEN = "Home-Selector-Feed: usuario escoge feed";
    public static final String SUDA_MIXPANEL_EVENT_HOME_DISPLAYCOLLECTIONITEM_CELL_TAPPED = "Home-DisplayCollection: usuario aprieta ítem";
    public static final String SUDA_MIXPANEL_EVENT_HOME_DISPLAYCOLLECTIONITEM_ACTION_BUTTON_TAPPED = "Home-DisplayCollection: usuario aprieta acción de un ítem";
    public static final String SUDA_MIXPANEL_EVENT_HOME_DISPLAYCOLLECTION_METADATA_DID_LOAD = "Home-DisplayCollection: llegan los datos del feed";
    public static final String SUDA_MIXPANEL_EVENT_HOME_DISPLAYCOLLECTION_VIEWMORE_BUTTON_TAPPED = "Home-DisplayCollection: usuario aprieta ver todos";
    public static final String SUDA_MIXPANEL_EVENT_FEED_CHALLENGES_TAPPED = "Feed: usuario aprieta desafíos";
    public static final String SUDA_MIXPANEL_EVENT_FEED_DISPLAYCOLLECTIONITEM_ACTION_BUTTON_TAPPED = "Feed-DisplayCollection: usuario aprieta acción de un ítem";
    public static final String SUDA_MIXPANEL_EVENT_FEED_DISPLAYCOLLECTIONITEM_CELL_TAPPED = "Feed-DisplayCollection: usuario aprieta ítem";
    public static final String SUDA_MIXPANEL_EVENT_FEED_DISPLAYCOLLECTION_METADATA_DID_LOAD = "Feed-DisplayCollection: llegan los datos del feed";
    public static final String SUDA_MIXPANEL_EVENT_FEED_DISPLAYCOLLECTION_VIEWMORE_BUTTON_TAPPED = "Feed-DisplayCollection: usuario aprieta ver todos";


    /**
     * Guided-search and searcher events; their details travel under the guided_search_* and
     * search_* property keys declared further down.
     */
    public static final String SUDA_MIXPANEL_EVENT_GUIDED_SEARCHER_SEARCH_BUTTON_TAPPED = "Buscador-Guiado: usuario aprieta buscar";

    public static final String SUDA_MIXPANEL_EVENT_SEARCHER_SEARCH_RESULTS_SHOWN = "Buscador: aplicación despliega resultados de búsqueda";
    public static final String SUDA_MIXPANEL_EVENT_SEARCHER_SEARCH_RESULT_TAPPED = "Buscador: usuario aprieta ver resultado";
    public static final String SUDA_MIXPANEL_EVENT_SEARCHER_RECENT_SEARCH_STRING_TAPPED = "Buscador: usuario aprieta término de búsqueda reciente";

    public static final String SUDA_MIXPANEL_EVENT_SEARCH_SUGGESTIONS_USER_TAPPED = "Buscador-Sugerencias: usuario aprieta ver usuario";
    public static final String SUDA_MIXPANEL_EVENT_SEARCH_SUGGESTIONS_ACTIVITY_TAPPED = "Buscador-Sugerencias: usuario aprieta ver actividad";

    public static final String SUDA_MIXPANEL_EVENT_SEARCH_SUGGESTIONS_CONTENTVIEW_TAPPED = "Buscador-Sugerencias: usuario aprieta ver contentview";

    public static final String SUDA_MIXPANEL_EVENT_SEARCH_SUGGESTIONS_PRODUCT_TAPPED = "Buscador-Sugerencias: usuario aprieta ver producto";
    public static final String SUDA_MIXPANEL_EVENT_SEARCH_SUGGESTIONS_WEB_CONTENT_TAPPED = "Buscador-Sugerencias: usuario aprieta ver contenido web";

    public static final String SUDA_MIXPANEL_EVENT_SEARCH_SUGGESTIONS_MAP_BUTTON_TAPPED = "Buscador-Sugerencias: usuario aprieta ver mapa";
    public static final String SUDA_MIXPANEL_EVENT_SEARCH_SUGGESTIONS_GUIDED_SEARCHER_BUTTON_TAPPED = "Buscador-Sugerencias: usuario aprieta buscador guiado";
    public static final String SUDA_MIXPANEL_EVENT_SEARCH_SUGGESTIONS_OFFILNE_BUTTON_TAPPED = "Buscador-Sugerencias: usuario aprieta sección offline";

    public static final String SUDA_MIXPANEL_EVENT_OFFLINE_ACTIVITY_DELETE_BUTTON_TAPPED = "Offline: usuario aprieta borrar";

    public static final String SUDA_MIXPANEL_EVENT_OFFLINE_AVAILABLE_MAPS_MAP_ADDED_TO_DOWNLOAD_QUEUE = "Offline-Mapas-Disponibles: usuario agrega mapa a la cola de descargas";
    public static final String SUDA_MIXPANEL_EVENT_OFFLINE_AVAILABLE_MAPS_DOWNLOAD_BUTTON_TAPPED = "Offline-Mapas-Disponibles: usuario aprieta descargar";

    public static final String SUDA_MIXPANEL_EVENT_WELCOME_MENU_DID_SHOW = "Registro-Menú: usuario ingresa al menú";
    public static final String SUDA_MIXPANEL_EVENT_WELCOME_MENU_LOG_IN_BUTTON_TAPPED = "Registro-Menú: usuario aprieta Ingresar";
    public static final String SUDA_MIXPANEL_EVENT_WELCOME_MENU_CREATE_ACCOUNT_BUTTON_TAPPED = "Registro-Menú: usuario aprieta Registrar con email";
    public static final String SUDA_MIXPANEL_EVENT_WELCOME_MENU_FACEBOOK_BUTTON_TAPPED = "Registro-Menú: usuario aprieta Ingresar con Facebook";
    public static final String SUDA_MIXPANEL_EVENT_WELCOME_MENU_GOOGLE_BUTTON_TAPPED = "Registro-Menú: usuario aprieta Ingresar con Google";
    public static final String SUDA_MIXPANEL_EVENT_WELCOME_MENU_APPLE_BUTTON_TAPPED = "Registro-Menú: usuario aprieta Ingresar con Apple";

    public static final String SUDA_MIXPANEL_EVENT_STORE_VIEW_DID_LOAD = "Tienda: usuario ingresa al detalle de la tienda";
    public static final String SUDA_MIXPANEL_EVENT_STORE_PHONE_TAPPED = "Tienda: usuario aprieta número de teléfono";
    public static final String SUDA_MIXPANEL_EVENT_STORE_SITE_TAPPED = "Tienda: usuario aprieta enlace al sitio web";

    /**
     * The number appears only inside the event text; nothing in this class reads or checks it.
     */
    public static final String SUDA_MIXPANEL_EVENT_NOTIFICATION_TYPE_100_OPENED = "Notificación: usuario abre notificación tipo 100";

    public static final String SUDA_MIXPANEL_EVENT_IN_APP_MESSAGE_MAGIC_BUTTON_TARGET_SHOWN = "MensajeInApp: aplicación muestra el target del MagicButton";
    public static final String SUDA_MIXPANEL_EVENT_IN_APP_MESSAGE_SHOWN = "MensajeInApp: aplicación muestra el mensaje";
    public static final String SUDA_MIXPANEL_EVENT_IN_APP_MESSAGE_DISMISSED = "MensajeInApp: desaparece";

    public static final String SUDA_MIXPANEL_EVENT_MAGICBUTTON_TAPPED = "MagicButton: usuario aprieta el botón";
    public static final String SUDA_MIXPANEL_EVENT_MAGICBUTTON_AUTH_DISMISSED = "MagicButton: auth terminado";
    public static final String SUDA_MIXPANEL_EVENT_MAGICBUTTON_TARGET_SHOWN = "MagicButton: aplicación muestra el target";

    public static final String SUDA_MIXPANEL_EVENT_URL_ACTION_INFORMATION_OPENED = "Acción-URL: usuario abre información";
    public static final String SUDA_MIXPANEL_EVENT_URL_ACTION_ACTIVITY_FOLLOW_STARTED = "Acción-URL: usuario inicia seguir ruta";
    public static final String SUDA_MIXPANEL_EVENT_URL_ACTION_TIME_TRIAL_STARTED = "Acción-URL: usuario inicia tarea de time trial";

    /**
     * Session-level events: opening a notification, going to background, starting a logged-in
     * session and logging out.
     */
    public static final String SUDA_MIXPANEL_EVENT_NOTIFICATION_OPENED = "Notificación: aplicación abre notificación";
    public static final String SUDA_MIXPANEL_EVENT_APPLICATION_ENTERED_BACKGROUND = "Sesión: aplicación se va a background";
    public static final String SUDA_MIXPANEL_EVENT_LOGGED_SESSION_STARTED = "Sesión: usuario inicia sesión logeado";
    public static final String SUDA_MIXPANEL_EVENT_LOGOUT = "Sesión: usuario hace logout";


    //*** User Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_USER_OBJECTID = "user_object_id";
    /**
     * The "$" prefix on this key and the next matches Mixpanel's reserved people-profile names for
     * a user's name and email, so the names must keep that prefix to land in those built-in
     * fields.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_USER_NAME = "$name";
    public static final String SUDA_MIXPANEL_PROPERTY_USER_EMAIL = "$email";
    public static final String SUDA_MIXPANEL_PROPERTY_ACTION_TYPE = "action_type";
    public static final String SUDA_MIXPANEL_PROPERTY_LOGIN_TYPE = "login_type";
    /**
     * Values for the login_type key; the deprecated trackSignUp passes its argument through
     * unchanged, so callers are expected to use one of these three.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_LOGIN_TYPE_EMAIL = "email";
    public static final String SUDA_MIXPANEL_PROPERTY_LOGIN_TYPE_FACEBOOK = "facebook";
    public static final String SUDA_MIXPANEL_PROPERTY_LOGIN_TYPE_GOOGLE = "google";
    public static final String SUDA_MIXPANEL_PROPERTY_FIRST_TIME = "first_time";
    public static final String SUDA_MIXPANEL_PROPERTY_INTRO_PAGE_INDEX = "intro_page_index";
    public static final String SUDA_MIXPANEL_PROPERTY_URL_HASH = "url_hash";
    public static final String SUDA_MIXPANEL_PROPERTY_CONTENT_URL = "content_url";
    public static final String SUDA_MIXPANEL_PROPERTY_URL_OBJECT_ID = "url_object_id";
    public static final String SUDA_MIXPANEL_PROPERTY_USER_GENDER = "user_gender";
    public static final String SUDA_MIXPANEL_PROPERTY_USER_ISPUBLIC = "user_is_public";
    public static final String SUDA_MIXPANEL_PROPERTY_USER_ISLINKEDWITHFACEBOOK = "user_is_linked_with_facebook";
    public static final String SUDA_MIXPANEL_PROPERTY_USER_ISAMBASSADOR = "user_is_ambassador";
    public static final String SUDA_MIXPANEL_PROPERTY_USER_TOTALDISTANCE = "user_total_distance";
    public static final String SUDA_MIXPANEL_PROPERTY_USER_TOTALSPOTS = "user_total_spots";
    public static final String SUDA_MIXPANEL_PROPERTY_INVITED_MORE_PEOPLE_TYPE = "invited_more_people_type";
    public static final String SUDA_MIXPANEL_PROPERTY_NAVIGATION_TYPE = "navigation_provider";
    /**
     * Values for the user_list key, naming the list a followed user came from; user_list_index
     * carries the position inside that list.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_FOLLOW_MORE_PEOPLE_USER_LIST_SEARCHER = "searcher";
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_FOLLOW_MORE_PEOPLE_USER_LIST_FACEBOOK = "facebook";
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_FOLLOW_MORE_PEOPLE_USER_LIST_SUGGESTIONS = "suggestions";
    public static final String SUDA_MIXPANEL_PROPERTY_FOLLOW_MORE_PEOPLE_USER_LIST_INDEX = "user_list_index";

    public static final String SUDA_MIXPANEL_PROPERTY_FOLLOW_MORE_PEOPLE_USER_LIST = "user_list";
    /**
     * Magic-button keys. addInAppMessageProperties sets only magicbutton_object_id, and only when
     * the message has a magic button.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_MAGICBUTTON_FROMMODELID = "magicbutton_from_model_id";
    public static final String SUDA_MIXPANEL_PROPERTY_MAGICBUTTON_FROMMODELTYPE = "magicbutton_from_model_type";
    public static final String SUDA_MIXPANEL_PROPERTY_MAGICBUTTON_OBJECTID = "magicbutton_object_id";
    public static final String SUDA_MIXPANEL_PROPERTY_MAGICBUTTON_AUTH_DISMISSAL_TRIGGER = "magicbutton_auth_dismissal_trigger";
    /**
     * Values for magicbutton_auth_dismissal_trigger, telling how authentication ended: cancelled,
     * failed or succeeded.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_MAGICBUTTON_AUTH_DISMISSAL_TRIGGER_CANCEL = "cancel";
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_MAGICBUTTON_AUTH_DISMISSAL_TRIGGER_FAILURE = "failure";
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_MAGICBUTTON_AUTH_DISMISSAL_TRIGGER_SUCCESS = "success";



    //*** Activity Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_ACTIVITY_SPORTKEY = "activity_sportkey";
    /**
     * activity_object_id, activity_name, activity_difficulty, activity_is_public,
     * activity_sportkey and the two author keys below are the keys TrackWith.addActivityProperties
     * fills.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_ACTIVITY_OBJECTID = "activity_object_id";
    public static final String SUDA_MIXPANEL_PROPERTY_ACTIVITY_TOTAL_PICTURES = "activity_total_";


    public static final String SUDA_MIXPANEL_PROPERTY_ACTIVITY_NAME = "activity_name";
    public static final String SUDA_MIXPANEL_PROPERTY_ACTIVITY_DIFFICULTY = "activity_difficulty";
    public static final String SUDA_MIXPANEL_PROPERTY_ACTIVITY_ISPUBLIC = "activity_is_public";

    public static final String SUDA_MIXPANEL_PROPERTY_ACTIVITY_AUTHOR_OBJECTID = "activity_author_object_id";
    public static final String SUDA_MIXPANEL_PROPERTY_ACTIVITY_AUTHOR_NAME = "activity_author_name";


    /**
     * Picture and recording keys with no prefix. No builder method in this class sets them, so
     * callers add them with addProperty.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_TOTAL_PICTURES = "total_pictures";
    public static final String SUDA_MIXPANEL_PROPERTY_PICTURES_LOCATION_AVAILABLE = "location_available_pictures";
    public static final String SUDA_MIXPANEL_PROPERTY_PICTURES_LOCATION_REMOVED = "location_removed_pictures";
    public static final String SUDA_MIXPANEL_PROPERTY_PICTURES_LOCATION_DISABLED = "location_disabled_pictures";
    public static final String SUDA_MIXPANEL_PROPERTY_AUTOPAUSE_TIME = "autopause_time";
    public static final String SUDA_MIXPANEL_PROPERTY_MAP_TYPE = "map_type";
    public static final String SUDA_MIXPANEL_PROPERTY_POWERSAVE_ACTIVE = "is_powersave_active";
    public static final String SUDA_MIXPANEL_PROPERTY_SHARED_ACTIVITY_TYPE = "shared_activity_type";
    public static final String SUDA_MIXPANEL_PROPERTY_SHARED_ACTIVITY_ORIGIN = "shared_activity_origin";



    //*** Event Properties:
    //      *** Product Persist Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_PRODUCT_OBJECTID = "product_object_id";
    /**
     * Of the product keys, only product_object_id, product_name and the two brandperson keys are
     * filled by addProductProperties; difficulty, skip_product_detail, category and brand must be
     * added by the caller.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_PRODUCT_DIFFICULTY = "product_difficulty";
    public static final String SUDA_MIXPANEL_PROPERTY_PRODUCT_NAME = "product_name";
    public static final String SUDA_MIXPANEL_PROPERTY_PRODUCT_SKIP_DETAIL = "skip_product_detail";
    public static final String SUDA_MIXPANEL_PROPERTY_PRODUCT_CATEGORY = "product_category";
    public static final String SUDA_MIXPANEL_PROPERTY_PRODUCT_BRAND = "product_brand";

    public static final String SUDA_MIXPANEL_PROPERTY_PRODUCT_BRANDPERSON_NAME = "product_brandperson_name";
    public static final String SUDA_MIXPANEL_PROPERTY_PRODUCT_BRANDPERSON_OBJECTID = "product_brandperson_object_id";
    // Nuevas keys si producto fue referenciado por otro producto
    public static final String SUDA_MIXPANEL_PROPERTY_REFERRER_PRODUCT_OBJECTID = "referrer_product_object_id";
    /**
     * Referrer keys mirror the product keys under a "referrer_" prefix. This lets one event carry
     * both the product shown and the product that led to it without the second overwriting the
     * first.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_REFERRER_PRODUCT_NAME = "referrer_product_name";
    public static final String SUDA_MIXPANEL_PROPERTY_REFERRER_PRODUCT_BRANDPERSON_NAME = "referrer_product_brandperson_name";
    public static final String SUDA_MIXPANEL_PROPERTY_REFERRER_PRODUCT_BRANDPERSON_OBJECTID = "referrer_product_brandperson_object_id";

    //      *** Promotion Persist Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_PROMOTION_OBJECTID = "promotion_object_id";
    /**
     * All five promotion keys are set together by addPromotionProperties.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_PROMOTION_TYPE = "promotion_type";
    public static final String SUDA_MIXPANEL_PROPERTY_PROMOTION_NAME = "promotion_name";
    public static final String SUDA_MIXPANEL_PROPERTY_PROMOTION_AUTHOR_OBJECTID = "promotion_author_object_id";
    public static final String SUDA_MIXPANEL_PROPERTY_PROMOTION_AUTHOR_NAME = "promotion_author_name";

    /**
     * is_whitelisted has no builder method here and is only ever added through addProperty.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_WHITELIST = "is_whitelisted";

    //      *** Store Persist Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_STORE_OBJECTID = "store_object_id";
    /**
     * Store keys used with the Tienda and map-pin events; no TrackWith helper sets them.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_STORE_NAME = "store_name";
    public static final String SUDA_MIXPANEL_PROPERTY_STORE_PHONE = "store_phone";
    public static final String SUDA_MIXPANEL_PROPERTY_STORE_SITE_URL = "store_site_url";


    //      *** Guided Searcher Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_GUIDED_SEARCHER_SPORTKEYS = "guided_search_sportkeys";
    /**
     * Guided-search filter keys: selected sport keys, difficulties, whether the current location
     * was used, and the duration bounds.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_GUIDED_SEARCHER_DIFFICULTIES = "guided_search_difficulties";
    public static final String SUDA_MIXPANEL_PROPERTY_GUIDED_SEARCHER_IS_CURRENT_LOCATION = "guided_search_is_current_location";
    public static final String SUDA_MIXPANEL_PROPERTY_GUIDED_SEARCHER_MIN_DURATION = "guided_search_min_duration";
    public static final String SUDA_MIXPANEL_PROPERTY_GUIDED_SEARCHER_MAX_DURATION = "guided_search_max_duration";

    //      *** Searcher Search Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCH_STRING = "search_string";
    /**
     * search_results_list takes one of the four values below. top, activity, contentview and user
     * share their text with the search_result_type values, so the same string can appear under
     * either key.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCHER_SEARCH_RESULTS_LIST = "search_results_list";
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_SEARCHER_SEARCH_RESULTS_LIST_TOP = "top";
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_SEARCHER_SEARCH_RESULTS_LIST_ACTIVITY = "activity";
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_SEARCHER_SEARCH_RESULTS_LIST_CONTENTVIEW = "contentview";
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_SEARCHER_SEARCH_RESULTS_LIST_USER = "user";
    /**
     * Position of the tapped result inside the list named by search_results_list.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCHER_SEARCH_RESULT_LIST_INDEX = "search_result_list_index";
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCHER_SEARCH_RESULT_TYPE = "search_result_type";
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_SEARCHER_SEARCH_RESULT_TYPE_USER = "user";
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_SEARCHER_SEARCH_RESULT_TYPE_ACTIVITY = "activity";
    public static final String SUDA_MIXPANEL_PROPERTY_VALUE_SEARCHER_SEARCH_RESULT_TYPE_CONTENTVIEW = "contentview";

    //      *** Visited User Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_VISITED_USER_OBJECTID = "visited_user_object_id";
    /**
     * addPersonProperties fills visited_user_object_id, this name key, is_verified, is_business
     * and available_contact_data_types. The ambassador sportkey and the selected contact type and
     * value keys are left for the caller.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_VISITED_USER_NAME = "visited_user_name";
    public static final String SUDA_MIXPANEL_PROPERTY_VISITED_USER_IS_VERIFIED = "visited_user_is_verified";
    public static final String SUDA_MIXPANEL_PROPERTY_VISITED_USER_IS_BUSINESS = "visited_user_is_business";
    public static final String SUDA_MIXPANEL_PROPERTY_VISITED_USER_AMBASSADOR_SPORTKEY = "visited_user_ambassador_sportkey";
    public static final String SUDA_MIXPANEL_PROPERTY_VISITED_USER_AVAILABLE_CONTACT_DATA_TYPES = "visited_user_available_contact_data_types";
    public static final String SUDA_MIXPANEL_PROPERTY_VISITED_USER_SELECTED_CONTACT_DATA_TYPE = "visited_user_selected_contact_data_type";
    public static final String SUDA_MIXPANEL_PROPERTY_VISITED_USER_SELECTED_CONTACT_DATA_VALUE = "visited_user_selected_contact_data_value";

    //      *** QR Scanning Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_QR_CODE_CONTENT_STRING = "content_string";


    //      *** Rate Dialog Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_RATE_VC = "android_vc";
    /**
     * Rate-dialog keys. Their short generic names, such as store, action and model_type, are
     * shared by every event that uses them, so they carry no rate-dialog prefix of their own.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_RATE_STORE = "store";
    public static final String SUDA_MIXPANEL_PROPERTY_RATE_ACTION = "action";
    public static final String SUDA_MIXPANEL_PROPERTY_RATE_ACTION_COUNT = "action_count";
    public static final String SUDA_MIXPANEL_PROPERTY_RATE_MODEL_TYPE = "model_type";

    //      *** In App Message Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_IN_APP_MESSAGE_OBJ_ID = "message_object_id";
    public static final String SUDA_MIXPANEL_PROPERTY_IN_APP_MESSAGE_TYPE = "message_type";
    public static final String SUDA_MIXPANEL_PROPERTY_IN_APP_MESSAGE_TITLE = "message_title";
    public static final String SUDA_MIXPANEL_PROPERTY_IN_APP_MESSAGE_DISMISSAL_TRIGGER = "message_dismissal_trigger";

    //      *** Offline Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_DOWNLOADABLETILEDB_OBJECTID = "downloadabletiledb_object_id";
    /**
     * Keys for an offline map database, sent with the Offline-Mapas-Disponibles events.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_DOWNLOADABLETILEDB_NAME = "downloadabletiledb_name";

    //      *** External Activity Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_EXTERNALACTIVITY_PROVIDERKEY = "externalactivity_providerkey";

    //      *** Challenge Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_OBJECTID = "challenge_object_id";
    /**
     * Challenge identity and referral keys, plus whether joining was suggested and where the join
     * came from.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_NAME = "challenge_name";
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_AUTHOR_OBJECTID = "challenge_author_object_id";
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_AUTHOR_NAME = "challenge_author_name";
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_HAS_REFERRALS = "challenge_has_referrals";
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_REFERRED_PERSONS_COUNT = "challenge_referred_persons_count";
    public static final String SUDA_MIXPANEL_PROPERTY_JOIN_WAS_SUGGESTED = "join_was_suggested";
    public static final String SUDA_MIXPANEL_PROPERTY_JOINED_CHALLENGE_ORIGIN = "joined_challenge_origin";

    //      *** Challenge Task Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_TASK_OBJECTID = "task_object_id";
    /**
     * Task keys accompany the Desafío-Tarea events.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_TASK_NAME = "task_name";
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_TASK_TYPE = "task_type";

    //      *** Challenge Series Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_SERIES_OBJECTID = "challenge_series_object_id";
    /**
     * Series keys identify the series and the challenge picked inside it, along with that
     * challenge's status and whether it was opened.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_SERIES_SELECTED_CHALLENGE_OBJECTID = "selected_challenge_object_id";
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_SERIES_SELECTED_CHALLENGE_STATUS = "selected_challenge_status";
    public static final String SUDA_MIXPANEL_PROPERTY_CHALLENGE_SERIES_SELECTED_CHALLENGE_OPENED = "selected_challenge_opened";

    //      *** Challenge Referral Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_FOLLOWEE_USER_OBJECTID = "followee_user_object_id";
    /**
     * Referral-sharing keys: the followed user, how and from where a challenge was shared, and the
     * current subscriptions' object ids.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_SHARED_CHALLENGE_TYPE = "shared_challenge_type";
    public static final String SUDA_MIXPANEL_PROPERTY_SHARED_CHALLENGE_ORIGIN = "shared_challenge_origin";
    public static final String SUDA_MIXPANEL_PROPERTY_CURRENT_SUBSCRIBED_CHALLENGES_OBJECTIDS = "current_subscribed_challenges_object_ids";
    public static final String SUDA_MIXPANEL_PROPERTY_SHARED_CHALLENGE_REFERRAL_ACTIVITY_TYPE = "shared_challenge_referral_activity_type";

    //      *** Comment Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_COMMENT_MENTIONSCOUNT = "comment_mentions_count";
    /**
     * Mention count and a boolean flag for saved comments; the two are independent entries, so
     * callers set both.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_COMMENT_HASMENTIONS = "comment_has_mentions";

    //      *** DisplayCollectionItem Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_DISPLAYCOLLECTIONITEM_ACTION = "displaycollectionitem_action";
    /**
     * Item-level keys for the home and feed DisplayCollection events. Collection-level keys use
     * the "displaycollection_" prefix, and home-feed keys follow.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_DISPLAYCOLLECTIONITEM_TYPE = "displaycollectionitem_type";
    public static final String SUDA_MIXPANEL_PROPERTY_DISPLAYCOLLECTIONITEM_INDEX = "displaycollectionitem_index";
    public static final String SUDA_MIXPANEL_PROPERTY_DISPLAYCOLLECTIONITEM_CONTENT_OBJECTID = "displaycollectionitem_content_object_id";
    public static final String SUDA_MIXPANEL_PROPERTY_DISPLAYCOLLECTION_INDEX = "displaycollection_index";
    public static final String SUDA_MIXPANEL_PROPERTY_DISPLAYCOLLECTION_KEY = "displaycollection_key";
    public static final String SUDA_MIXPANEL_PROPERTY_DISPLAYCOLLECTION_VIEWMOREOPENKEY = "displaycollection_view_more_open_key";
    /**
     * homefeed_key is also written by addInAppMessageProperties from the message's home-feed key.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_HOMEFEED_KEY = "homefeed_key";
    public static final String SUDA_MIXPANEL_PROPERTY_HOMEFEED_SPECIAL_COLLECTION_CHALLENGE_COUNT = "homefeed_special_collection_challenge_count";
    public static final String SUDA_MIXPANEL_PROPERTY_HOMEFEED_NORMAL_COLLECTION_CHALLENGE_COUNT = "homefeed_normal_collection_challenge_count";
    public static final String SUDA_MIXPANEL_PROPERTY_HOMEFEED_SELECTED_HOMEFEED_KEY = "selected_homefeed_key";

    //      *** Search Suggestions Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCH_SUGGESTIONS_COLLECTION_KEY = "search_suggestions_collection_key";
    /**
     * Search-suggestion keys. The collection key and index, the item index and the contentview
     * index and center distance describe a tapped suggestion.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCH_SUGGESTIONS_COLLECTION_INDEX = "search_suggestions_collection_index";
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCH_SUGGESTIONS_COLLECTION_ITEM_INDEX = "search_suggestions_collection_item_index";
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCH_SUGGESTIONS_CONTENTVIEW_INDEX = "search_suggestions_contentview_index";
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCH_SUGGESTIONS_CONTENTVIEW_CENTER_DISTANCE = "search_suggestions_contentview_center_distance";
    /**
     * Kept but marked deprecated along with the next two index keys, so the compiler warns on any
     * remaining use.
     */
    @Deprecated
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCH_SUGGESTIONS_ACTIVITY_INDEX = "search_suggestions_activity_index";
    @Deprecated
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCH_SUGGESTIONS_USER_INDEX = "search_suggestions_user_index";
    @Deprecated
    public static final String SUDA_MIXPANEL_PROPERTY_SEARCH_SUGGESTIONS_WEB_CONTENT_INDEX = "search_suggestions_web_content_index";

    //      *** WebContent Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_WEB_CONTENT_KEY = "web_content_key";

    //      *** ContentView Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_CONTENTVIEW_OBJECTID = "contentview_object_id";
    /**
     * ContentView keys for list order, map state, cluster and activity counts, and the sport-key
     * filter.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_CONTENTVIEW_LIST_ORDER = "contentview_list_order";
    public static final String SUDA_MIXPANEL_PROPERTY_CONTENTVIEW_MAP_REGION_DID_CHANGE = "contentview_map_region_did_change";
    public static final String SUDA_MIXPANEL_PROPERTY_CONTENTVIEW_MAP_TOTAL_ACTIVITY_COUNT = "contentview_total_activity_count";
    public static final String SUDA_MIXPANEL_PROPERTY_CONTENTVIEW_MAP_ACTIVITYCLUSTER_COUNT = "contentview_activity_cluster_count";
    public static final String SUDA_MIXPANEL_PROPERTY_CONTENTVIEW_MAP_NONCLUSTERED_ACTIVITY_COUNT = "contentview_non_clustered_activity_count";
    public static final String SUDA_MIXPANEL_PROPERTY_CONTENTVIEW_SELECTED_SPORTKEYS = "contentview_selected_sportkeys";
    public static final String SUDA_MIXPANEL_PROPERTY_CONTENTVIEW_SELECTED_SPORTKEYS_COUNT = "contentview_selected_sportkeys_count";
    public static final String SUDA_MIXPANEL_PROPERTY_CONTENTVIEW_SELECTED_SPORTKEYS_EQUAL_TO_FAVORITES = "contentview_selected_sportkeys_equal_to_favorites";

    //      *** Message Properties:
    public static final String SUDA_MIXPANEL_PROPERTY_MESSAGE = "message";
    /**
     * User-message keys. Only SUDA_MIXPANEL_PROPERTY_MESSAGE_OBJECT_ID below lacks the
     * "user_message_" prefix.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_MESSAGE_OBJECTID = "user_message_object_id";
    public static final String SUDA_MIXPANEL_PROPERTY_MESSAGE_TYPE = "user_message_type";
    /**
     * Same text as SUDA_MIXPANEL_PROPERTY_IN_APP_MESSAGE_OBJ_ID, so it reads and writes the same
     * property in a map.
     */
    public static final String SUDA_MIXPANEL_PROPERTY_MESSAGE_OBJECT_ID = "message_object_id";
    public static final String SUDA_MIXPANEL_PROPERTY_MESSAGE_DISMISSAL_TRIGGER = "user_message_dismissal_trigger";


    //**********************END MIXPANEL KEYS**********************//


    public MixpanelManager() {
        // mixpanel is an instance field that starts as null in every new object, so this branch
        // runs on each construction and each manager gets the SDK client exactly once.
        if (mixpanel == null) {
            // The app controller serves as the Android context, and the project token comes from
            // the string resource, so the token can change without editing this class.
            mixpanel = MixpanelAPI.getInstance(AppController.getInstance(),
                    AppController.getInstance().getString(R.string.mixpanel_token));
        }
    }

    /**
     * Returns the shared manager and builds it on the first call. Every static tracking method
     * below calls this, so the first tracking call in the process also creates the SDK client.
     */
    public static MixpanelManager getInstance() {
        if (null == mixpanelManager) {
            mixpanelManager = new MixpanelManager();
        }

        return mixpanelManager;
    }

    /**
     * Gives callers the raw SDK client for calls this class does not wrap.
     */
    public MixpanelAPI getMixpanel() {
        return mixpanel;
    }


    //*** Tracking Main Functions
    public static void track(String event) {
        // Records an event with no properties, then flushes. Both lines call getInstance
        // separately, but they return the same manager unless the public static field is replaced
        // in between.
        getInstance().getMixpanel().track(event);
        // Mixpanel normally queues events and sends them in batches; flushing after every call
        // pushes each event out right away instead of waiting for the next batch.
        getInstance().getMixpanel().flush();
    }

    /**
     * Shortcut for one property: builds a single-entry map, for example key "store" and value
     * "play", and sends it the same way as the map overload.
     */
    public static void track(String event, String property, String propertyValue) {
        Map<String, Object> properties = new HashMap<>();
        // A HashMap accepts a null key or value, so null arguments reach the SDK unchanged.
        properties.put(property, propertyValue);

        getInstance().getMixpanel().trackMap(event, properties);
        getInstance().getMixpanel().flush();
    }

    /**
     * Main entry point used by trackSignUp, trackSport and TrackWith.flush. It sends the caller's
     * map as is and flushes straight after.
     */
    public static void track(String event, Map<String, Object> properties) {
        getInstance().getMixpanel().trackMap(event, properties);
        getInstance().getMixpanel().flush();
    }


    //*** Sign Ups
    @Deprecated
    public static void trackSignUp(String loginType) {
        // Sends the first-login event with the login type under login_type; the compiler warns on
        // any use because the method is deprecated.
        Map<String, Object> properties = new HashMap<>();
        properties.put(SUDA_MIXPANEL_PROPERTY_LOGIN_TYPE, loginType);

        track(SUDA_MIXPANEL_EVENT_FIRST_TIME_LOGIN, properties);
    }

    /**
     * Sends the caller's event with the sport's name attached; a null sport throws
     * NullPointerException when its name is read.
     */
    public static void trackSport(String event, Sport sport) {
        Map<String, Object> properties = new HashMap<>();
        // The key is the text of the sport-chosen event constant, so Mixpanel sees a property
        // named after that event, holding values such as the sport name.
        properties.put(SUDA_MIXPANEL_EVENT_CREATION_SPORT_CHOSEN, sport.name);
        track(event, properties);
    }


    //**********************CHAINED TRACKING**********************//


    /**
     * Tracking properties constructor for chained tracking functions
     */
    public static class TrackWith {

        /**
         * Event name sent by flush; it can be replaced later through setEvent or by writing the
         * public field directly.
         */
        public String event;
        /**
         * Properties collected for this event. The map object itself is what flush sends, so any
         * later change to it, even through getProperties, shows up in the tracked event.
         */
        public Map<String, Object> props;

        /**
         * Constructor for TrackWith object
         */
        public TrackWith(String event) {
            // Starts with an empty mutable map, so flush on a fresh builder falls through to the
            // no-property track call.
            this.event = event;
            this.props = new HashMap<>();
        }


        /**
         * Adds key string-value to TrackWith props object
         */
        public TrackWith addProperty(String key, Object value) {
            // HashMap.put replaces an earlier value under the same key. For example, adding "a"=1
            // and then "a"=2 leaves only a=2, and that is what gets tracked. Returning this lets
            // calls be chained.
            props.put(key, value);
            return this;
        }


        /**
         * Adds all String-Object pairs in map to props object
         */
        public TrackWith addPropertiesMap(Map<String, Object> otherProps) {
            // Copies every pair from the given map; keys already present are overwritten by the
            // incoming values. A null map throws NullPointerException.
            props.putAll(otherProps);

            return this;
        }


        /**
         * Adds Person properties to props object
         */
        public TrackWith addPersonProperties(Person person) {
            // Writes five visited_user_* entries. The person must be non-null, and each value is
            // stored as returned, including null name or object id and whatever collection
            // getAvailableContactTypes returns.
            return this
                    .addProperty(SUDA_MIXPANEL_PROPERTY_VISITED_USER_NAME, person.name)
                    .addProperty(SUDA_MIXPANEL_PROPERTY_VISITED_USER_OBJECTID, person.objectId)
                    .addProperty(SUDA_MIXPANEL_PROPERTY_VISITED_USER_IS_VERIFIED, person.isVerified())
                    .addProperty(SUDA_MIXPANEL_PROPERTY_VISITED_USER_IS_BUSINESS, person.isBusiness())
                    .addProperty(SUDA_MIXPANEL_PROPERTY_VISITED_USER_AVAILABLE_CONTACT_DATA_TYPES, person.getAvailableContactTypes());
        }


        /**
         * Adds SudaActivity properties to props object
         */
        public TrackWith addActivityProperties(SudaActivity activity) {
            // Object id, name and author fields fall back to "" when null; difficulty, public flag
            // and sport key pass through as they are. For example, an activity with no author
            // person gets "" under both author keys instead of throwing. The activity itself must
            // be non-null.
            return this
                    .addProperty(SUDA_MIXPANEL_PROPERTY_ACTIVITY_OBJECTID, activity.objectId != null ? activity.objectId : "")
                    .addProperty(SUDA_MIXPANEL_PROPERTY_ACTIVITY_NAME, activity.name != null ? activity.name : "")
                    .addProperty(SUDA_MIXPANEL_PROPERTY_ACTIVITY_DIFFICULTY, activity.difficulty)
                    .addProperty(SUDA_MIXPANEL_PROPERTY_ACTIVITY_ISPUBLIC, activity.isPublic)
                    .addProperty(SUDA_MIXPANEL_PROPERTY_ACTIVITY_SPORTKEY, activity.sportKey)
                    .addProperty(SUDA_MIXPANEL_PROPERTY_ACTIVITY_AUTHOR_OBJECTID, activity.authorPerson != null ? activity.authorPerson.objectId : "")
                    .addProperty(SUDA_MIXPANEL_PROPERTY_ACTIVITY_AUTHOR_NAME, activity.authorPerson != null ? activity.authorPerson.name : "");
        }

        /**
         * Adds Promotion properties to props object
         */
        public TrackWith addPromotionProperties(Promotion promotion) {
            // Reads authorPerson.objectId without a null check, so both the promotion and its
            // authorPerson must be non-null or this throws NullPointerException. The author name
            // comes from the separate authorPersonName field.
            return this
                    .addProperty(SUDA_MIXPANEL_PROPERTY_PROMOTION_OBJECTID, promotion.promotionObjectId)
                    .addProperty(SUDA_MIXPANEL_PROPERTY_PROMOTION_NAME, promotion.name)
                    .addProperty(SUDA_MIXPANEL_PROPERTY_PROMOTION_TYPE, promotion.type)
                    .addProperty(SUDA_MIXPANEL_PROPERTY_PROMOTION_AUTHOR_OBJECTID, promotion.authorPerson.objectId)
                    .addProperty(SUDA_MIXPANEL_PROPERTY_PROMOTION_AUTHOR_NAME, promotion.authorPersonName);
        }


        /**
         * Adds Product properties to props object
         */
        public TrackWith addProductProperties(Product product) {
            // Only the brand person is null-checked: with no brand person both brandperson keys
            // become "". getBrandPerson is called again for each field, so it should return the
            // same object each time.
            return this
                    .addProperty(SUDA_MIXPANEL_PROPERTY_PRODUCT_OBJECTID, product.getProductObjectId())
                    .addProperty(SUDA_MIXPANEL_PROPERTY_PRODUCT_NAME, product.getName())
                    .addProperty(SUDA_MIXPANEL_PROPERTY_PRODUCT_BRANDPERSON_OBJECTID, product.getBrandPerson()!=null ? product.getBrandPerson().objectId : "")
                    .addProperty(SUDA_MIXPANEL_PROPERTY_PRODUCT_BRANDPERSON_NAME, product.getBrandPerson()!=null ? product.getBrandPerson().name : "");
        }

        /**
         * Adds referrer Product properties to props object
         */
        public TrackWith addReferredProductProperties(Product product) {
            // Same reads as addProductProperties, but written under the referrer_ keys, so calling
            // both on one builder keeps the viewed and the referring product apart.
            return this
                    .addProperty(SUDA_MIXPANEL_PROPERTY_REFERRER_PRODUCT_OBJECTID, product.getProductObjectId())
                    .addProperty(SUDA_MIXPANEL_PROPERTY_REFERRER_PRODUCT_NAME, product.getName())
                    .addProperty(SUDA_MIXPANEL_PROPERTY_REFERRER_PRODUCT_BRANDPERSON_OBJECTID, product.getBrandPerson()!=null ? product.getBrandPerson().objectId : "")
                    .addProperty(SUDA_MIXPANEL_PROPERTY_REFERRER_PRODUCT_BRANDPERSON_NAME, product.getBrandPerson()!=null ? product.getBrandPerson().name : "");
        }

        /**
         * Adds In App Message properties to props object
         */
        public TrackWith addInAppMessageProperties(Message message) {

            // Writes object id, message type, title and home-feed key. getMessageType must not
            // return null, because its getType is called directly.
            addProperty(SUDA_MIXPANEL_PROPERTY_IN_APP_MESSAGE_OBJ_ID, message.getMessageObjectId())
                    .addProperty(SUDA_MIXPANEL_PROPERTY_IN_APP_MESSAGE_TYPE, message.getMessageType().getType())
                    .addProperty(SUDA_MIXPANEL_PROPERTY_IN_APP_MESSAGE_TITLE, message.getTitle())
                    .addProperty(SUDA_MIXPANEL_PROPERTY_HOMEFEED_KEY, message.getHomeFeedKey());

            // The magic-button id is added only when the message says it has one, which keeps
            // getMagicButton from being read on messages without it; otherwise the key is absent
            // from the map rather than null.
            if(message.hasMagicButton()) {
                addProperty(SUDA_MIXPANEL_PROPERTY_MAGICBUTTON_OBJECTID, message.getMagicButton().getObjectId());
            }

            return this;
        }


        /**
         * Returns props object
         */
        public Map<String, Object> getProperties() {
            // Returns the live map, not a copy, so edits made through it change what flush sends.
            return this.props;
        }


        /**
         * Sets props object
         */
        public void setProperties(Map<String, Object> props) {
            // Replaces the whole map. Setting null makes the next flush throw NullPointerException
            // at props.size().
            this.props = props;
        }


        /**
         * Sets event String
         */
        public void setEvent(String event) {
            // Changes the event name used by the next flush; the collected properties stay.
            this.event = event;
        }


        /**
         * Returns object in JSON format
         */
        public String toJsonString() {
            // Gson serializes both fields, for example {"event":"X","props":{"k":"v"}} for event
            // "X" with one property k=v. Gson leaves out null fields by default, so a null event
            // is missing from the output.
            return new Gson().toJson(this);
        }


        /**
         * Flush (track) with previously set properties
         */
        public void flush() {
            // Picks the overload by map size: one or more entries go through the map overload, an
            // empty map sends just the event. Either way the SDK is flushed. The map is not
            // cleared, so calling flush twice tracks the same event twice.
            if (props.size() > 0) {
                track(event, props);
            } else {
                track(event);
            }
        }


        /**
         * Formats a map as "{k1=v1, k2=v2}", for example {"a":1} gives "{a=1}" and an empty map
         * gives "{}". Values are formatted with string concatenation, so null shows as "null".
         */
        private String mapToString(Map<String, ?> map) {
            // Uses the java8 stream backport over the key set and looks each value up again; the
            // pair order follows the map's key iteration, which for a HashMap has no fixed order.
            return StreamSupport.stream(map.keySet())
                    .map(key -> key + "=" + map.get(key))
                    .collect(Collectors.joining(", ", "{", "}"));
        }
    }
}
