/*
 * Collects the remote addresses the app calls as string constants, so callers read them from one
 * place instead of writing them inline. Most entries are complete endpoints on one main host,
 * while a few are base paths that end with a slash and need a file name appended. The class name
 * matches java.net.URL, so a file that uses both must fully qualify one of them.
 */
package com.tormero.honda.classes;

public class URL {

    public static final String aviso_privacidad = "http://happ.autodealer.example/aviso_privacidad";
    /**
     * Requests exchange rates with USD as the base currency.
     */
    public static final String dollar = "https://frankfurter.app/current?from=USD";
    public static final String fotos_autos = "http://happ.autodealer.example/api/c_autos/get_fotos";
    /**
     * A base folder rather than an endpoint: it ends with a slash so a photo file name can be
     * appended directly.
     */
    public static final String imagenes_int_ext_path = "http://hcrm.autodealer.example/upload/fotos_ext_int/";
    public static final String videos = "http://happ.autodealer.example/api/c_autos/get_videos";
    public static final String costo_servicios = "http://happ.autodealer.example/api/c_autos/get_costo_servicios";
    public static final String add_seguro = "http://happ.autodealer.example/api/c_autos/seguro";
    public static final String add_historial = "http://happ.autodealer.example/api/c_historial/add";
    /**
     * Another base folder, on a different host from most entries; a file name is appended to it.
     */
    public static final String fichas_tecnicas = "http://hcrm.autodealer.example/upload/fichastecnicas/";
    public static final String ofertas = "http://happ.autodealer.example/api/c_push/banners";
    public static final String servicios_modelos = "http://happ.autodealer.example/api/c_citas_honda/servicios_modelos";
    public static final String horas_dias_servicio = "http://happ.autodealer.example/api/c_citas_honda/horas_por_servicio";
    public static final String horas_dias_servicio_primer_cita = "http://happ.autodealer.example/api/c_citas_honda/horas_por_servicio_primer_cita";
    public static final String appointment = "http://happ.autodealer.example/api/c_usuario_honda/appointment";
    public static final String appointment_by_id = "http://happ.autodealer.example/api/c_usuario_honda/appointment_by_id";
    public static final String exist_appointment = "http://happ.autodealer.example/api/c_usuario_honda/exist_appointment";
    public static final String cancel_appointment = "http://happ.autodealer.example/api/c_usuario_honda/cancel_appointment";
    public static final String push = "http://happ.autodealer.example/api/c_push/get";
    /**
     * Base folder for image files, used by appending a file name.
     */
    public static final String push_image = "http://happ.autodealer.example/assets/img/";
    /**
     * Points to an .xml file on a public host, so its response is XML.
     */
    public static final String garitas = "https://apps.cbp.gov/bwt/bwt.xml";
    public static final String push_add = "http://happ.autodealer.example/api/c_push/add_cliente";
    public static final String leidas_promociones = "http://happ.autodealer.example/api/c_push/promociones_leidas";
    public static final String leidas_notificaciones = "http://happ.autodealer.example/api/c_push/notificaciones_leidas";
    /**
     * Unlike its neighbors, this path has no /api/ segment.
     */
    public static final String my_cars = "http://happ.autodealer.example/c_app/autos_vin";
    public static final String push_delete_cliente = "http://happ.autodealer.example/api/c_push/delete_cliente";
    /**
     * Served by a separate host from the entries above it; multipoints below uses the same host.
     */
    public static final String add_cita_servicio = "http://hsas.autodealer.example/api/cita_api/generar_cita";
    public static final String numero_notificaciones = "http://happ.autodealer.example/api/c_push/numero_notificaciones";
    public static final String seguro_auto = "http://happ.autodealer.example/api/c_usuario_honda/seguro";
    public static final String autos = "http://happ.autodealer.example/api/c_autos/autos";
    public static final String campana = "http://happ.autodealer.example/api/c_usuario_honda/campanas";
    /**
     * This entry and the other .php entries under the email path are scripts, not the api routes
     * used elsewhere.
     */
    public static final String cita_venta = "http://happ.autodealer.example/email/citaVentas.php";
    public static final String cotizacion_espress = "http://hcrm.autodealer.example/api/c_autos/cotizacion";
    public static final String cph = "http://rewards.example/wsoptima/jsonlogin.php";
    /**
     * The location entries (this list plus the auth, counter and state entries below) share a host
     * apart from the rest, and only the auth one uses https.
     */
    public static final String device_location = "http://api.kuktrackpro.com/v2/tracker/list";
    /**
     * Both invoice entries, this one and pdf_factura, go to a server reached by numeric address on
     * port 8080 rather than by name.
     */
    public static final String factura = "http://203.0.113.10:8080/webservice/GetFacturaV2.php";
    public static final String financiamiento = "http://happ.autodealer.example/email/valorFinanciamiento.php";
    /**
     * Ends with a slash, so the rest of the request path is appended directly to it.
     */
    public static final String forecast = "https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/";
    public static final String garantia = "http://happ.autodealer.example/email/pedirGarantia.php";
    public static final String like_notificacion = "http://happ.autodealer.example/api/c_push/update_like";
    public static final String llantas = "http://happ.autodealer.example/api/c_llantas/all";
    /**
     * The login entry and both SMS entries use https, while the other entries on this host use
     * plain http.
     */
    public static final String login = "https://happ.autodealer.example/api/c_usuario_honda/login";
    public static final String login_location = "https://api.kuktrackpro.com/v2/user/auth";
    public static final String metric_location = "http://api.kuktrackpro.com/v2/tracker/counter/value/list";
    public static final String multipoints = "http://hsas.autodealer.example/api/cita_api_new/multipoints";
    public static final String pdf_factura = "http://203.0.113.10:8080/webservice/GetFacturaDocV2.php";
    public static final String point_location = "http://api.kuktrackpro.com/v2/tracker/get_states";
    public static final String seguro = "http://happ.autodealer.example/email/valorSeguro.php";
    /**
     * Points to a fixed PDF file rather than an API endpoint.
     */
    public static final String service_pdf = "http://happ.autodealer.example/assets/fichas/honda/servicios.pdf";
    public static final String servicio = "http://happ.autodealer.example/api/c_usuario_honda/services";
    public static final String sms_login = "https://happ.autodealer.example/api/c_usuario_honda/login_sms";
    public static final String sms_verify = "https://happ.autodealer.example/api/c_sms/verify";
    public static final String unlike_notificacion = "http://happ.autodealer.example/api/c_push/update_unlike";

}
