/*
 * Holds one customer's car record as a Realm-persisted object, combining customer, vehicle,
 * service advisor, "optima" and insurance data in flat String fields plus two int flags. The
 * four-JSONObject constructor fills most fields from server responses using the key constants
 * declared at the top. Insurance data arrives later through setSeguro, and the warranty date
 * arrives later through its setter. The no-arg constructor gives Realm a blank instance in which
 * every String is "". All other members are plain getters and setters that read or write one field
 * each.
 */
package com.tormero.honda.classes;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import org.json.JSONObject;

public class ClienteAuto extends RealmObject {

    //publicos
    @Ignore
    public static final String VIN="vin";
    @Ignore
    public static final String EMAIL="email";
    @Ignore
    public static final String ANIO="anio";
    @Ignore
    public static final String MODELO="modelo";
    @Ignore
    public static final String NOMBRE="nombre";
    @Ignore
    public static final String CLIENTE="cliente";
    @Ignore
    public static final String TRANSMISION="transmision";
    @Ignore
    public static final String ASESOR="asesor";
    @Ignore
    public static final String AUTO="auto";
    @Ignore
    public static final String OPTIMA="optima";
    @Ignore
    public static final String GARANTIA="garantia";
    @Ignore
    public static final String FECHA_FACTURACION="fecha_facturacion";
    @Ignore
    public static final String COLOR="color";
    @Ignore
    public static final String PLACAS="placas";
    @Ignore
    public static final String NUMERO_MOTOR="numero_motor";
    @Ignore
    public static final String LLANTA="llanta";
    @Ignore
    public static final String RIN="rin";
    @Ignore
    public static final String CILINDROS="cilindros";
    @Ignore
    public static final String MOTOR="motor";
    @Ignore
    public static final String TANQUE="tanque";
    @Ignore
    public static final String VERSION="version";
    /**
     * The advisor keys reuse the same strings as the customer keys: ASESOR_NOMBRE and NOMBRE are
     * both "nombre", and ASESOR_EMAIL and EMAIL are both "email". This works because each key is
     * looked up in a different JSONObject.
     */
    @Ignore
    public static final String ASESOR_NOMBRE="nombre";
    @Ignore
    public static final String ASESOR_APELLIDO="apellido";
    @Ignore
    public static final String ASESOR_CELULAR="celular";
    @Ignore
    public static final String ASESOR_EMAIL="email";
    @Ignore
    public static final String ASESOR_FOTO="foto";
    /**
     * The optima keys also repeat the customer and car key strings, but they are read only from
     * jsonOptima in the JSON constructor.
     */
    @Ignore
    public static final String OPTIMA_NOMBRE="nombre";
    @Ignore
    public static final String OPTIMA_MODELO="modelo";
    @Ignore
    public static final String OPTIMA_ANIO="anio";
    @Ignore
    public static final String OPTIMA_VIN="vin";
    @Ignore
    public static final String OPTIMA_INSCRIPCION="inscripcion";
    @Ignore
    public static final String MEMORY_PICS="recuerdo";

    //privados
    @PrimaryKey
    private String vin;
    /**
     * Both constructors set alias to "Mi Honda" and no JSON key is read for it, so only setAlias
     * can give it another value.
     */
    private String alias;
    private String nombre;
    private String email;
    private String modelo;
    private String transmision;
    private String version;
    private String anio;
    private String tanque;
    private String motor;
    private String cilindros;
    private String rin;
    private String llanta;
    private String numero_motor;
    private String placas;
    private String color;
    private String fecha_facturacion;
    /**
     * No JSON key is read for fecha_garantia; it stays "" until setFecha_garantia is called.
     */
    private String fecha_garantia;
    /**
     * activo is 0 when the no-arg constructor builds the object and 1 when the JSON constructor
     * does.
     */
    private int activo;

    private String nombre_asesor;
    private String apellido_asesor;
    private String email_asesor;
    private String celular_asesor;//es string
    private String foto_asesor;

    /**
     * Neither constructor nor setSeguro changes seguro_interno; only setSeguro_interno does.
     */
    private int seguro_interno;//0 default si no hay info del seguro interno
    /**
     * poliza, fecha_inicio, fecha_fin, nombre_seguro and telefono_seguro are written only by
     * setSeguro or their own setters.
     */
    private String poliza;
    private String fecha_inicio;
    private String fecha_fin;
    private String nombre_seguro;
    private String telefono_seguro;//es string


    private String optima_nombre;
    private String optima_modelo;
    private String optima_anio;
    private String optima_vin;
    private String optima_inscripcion;
    /**
     * Realm needs a public no-arg constructor to create instances. Every String starts as "", so
     * getters on a fresh object return "" rather than null unless a setter stores null.
     */
    public ClienteAuto() {
        vin="";
        alias="Mi Honda";
        nombre="";
        email="";
        modelo="";
        transmision="";
        version="";
        anio="";
        tanque="";
        motor="";
        cilindros="";
        rin="";
        llanta="";
        numero_motor="";
        placas="";
        color="";
        fecha_facturacion="";
        fecha_garantia="";
        activo=0;

        nombre_asesor="";
        apellido_asesor="";
        email_asesor="";
        celular_asesor="";
        foto_asesor="";

        seguro_interno=0;
        poliza="";
        fecha_inicio="";
        fecha_fin="";
        nombre_seguro="";
        telefono_seguro="";

        optima_nombre="";
        optima_modelo="";
        optima_anio="";
        optima_vin="";
        optima_inscripcion="";
    }
    /**
     * All four JSONObjects must be non-null because each one is dereferenced. A missing key falls
     * back to "--" for customer and car data and to "" for advisor and optima data. Because vin is
     * the Realm primary key, a jsonAuto with no "vin" yields the key "--".
     */
    public ClienteAuto(JSONObject jsonCliente, JSONObject jsonAuto, JSONObject jsonAsesor, JSONObject jsonOptima) {
        // These lines reset every field to the same defaults as the no-arg constructor. The lines
        // below overwrite most of them, so the reset only decides the values of fields that no
        // JSON fills: fecha_garantia, seguro_interno and the insurance fields.
        vin="";
        alias="Mi Honda";
        nombre="";
        email="";
        modelo="";
        transmision="";
        version="";
        anio="";
        tanque="";
        motor="";
        cilindros="";
        rin="";
        llanta="";
        numero_motor="";
        placas="";
        color="";
        fecha_facturacion="";
        fecha_garantia="";
        activo=0;

        nombre_asesor="";
        apellido_asesor="";
        email_asesor="";
        celular_asesor="";
        foto_asesor="";

        seguro_interno=0;//0 default si no hay info del seguro interno
        poliza="";
        fecha_inicio="";
        fecha_fin="";
        nombre_seguro="";
        telefono_seguro="";//es string


        optima_nombre="";
        optima_modelo="";
        optima_anio="";
        optima_vin="";
        optima_inscripcion="";


        //llenar con los json recibidos
        vin=jsonAuto.optString(VIN,"--");
        alias="Mi Honda";

        // optString returns the fallback only when the key is absent.
        nombre=jsonCliente.optString(NOMBRE,"--");
        email=jsonCliente.optString(EMAIL,"--");

        // optString turns non-string JSON values into text, so "anio": 2018 is stored as "2018"
        // and a numeric motor or cilindros value becomes its decimal string.
        modelo=jsonAuto.optString(MODELO,"--");
        transmision=jsonAuto.optString(TRANSMISION,"--");
        version=jsonAuto.optString(VERSION,"--");
        anio=jsonAuto.optString(ANIO,"--");
        tanque=jsonAuto.optString(TANQUE,"--");
        motor=jsonAuto.optString(MOTOR,"--");
        cilindros=jsonAuto.optString(CILINDROS,"--");
        rin=jsonAuto.optString(RIN,"--");
        llanta=jsonAuto.optString(LLANTA,"--");
        numero_motor=jsonAuto.optString(NUMERO_MOTOR,"--");
        placas=jsonAuto.optString(PLACAS,"--");
        color=jsonAuto.optString(COLOR,"--");
        fecha_facturacion=jsonAuto.optString(FECHA_FACTURACION,"--");
        fecha_garantia="";//se asigna con su setter
        // This constructor sets activo to 1, while the no-arg constructor sets it to 0.
        activo=1;


        // An advisor field whose key is missing stays "", the same as the default.
        nombre_asesor=jsonAsesor.optString(ASESOR_NOMBRE,"");
        apellido_asesor=jsonAsesor.optString(ASESOR_APELLIDO,"");
        celular_asesor=jsonAsesor.optString(ASESOR_CELULAR,"");
        email_asesor=jsonAsesor.optString(ASESOR_EMAIL,"");
        foto_asesor=jsonAsesor.optString(ASESOR_FOTO,"");


        // The optima values are filled from jsonOptima with "" as the fallback, so a jsonOptima
        // with no keys leaves all five fields empty.
        optima_anio=jsonOptima.optString(OPTIMA_ANIO,"");
        optima_inscripcion=jsonOptima.optString(OPTIMA_INSCRIPCION,"");
        optima_modelo=jsonOptima.optString(OPTIMA_MODELO,"");
        optima_vin=jsonOptima.optString(OPTIMA_VIN,"");
        optima_nombre=jsonOptima.optString(OPTIMA_NOMBRE,"");
    }
    /**
     * Every call overwrites all five insurance fields, so any key missing from jsonSeguro clears
     * its field to "". The end date is read from the key "fecha_final", not "fecha_fin". For
     * example, {"poliza":"A1","telefono":"555"} sets poliza to "A1" and telefono_seguro to "555"
     * and leaves the other three fields as "". seguro_interno is left unchanged, so callers set it
     * separately.
     */
    public void setSeguro(JSONObject jsonSeguro) {
        //para actualizar datos del seguro interno del cliente
        poliza=jsonSeguro.optString("poliza","");
        fecha_inicio=jsonSeguro.optString("fecha_inicio","");
        fecha_fin=jsonSeguro.optString("fecha_final","");
        nombre_seguro=jsonSeguro.optString("nombre","");
        telefono_seguro=jsonSeguro.optString("telefono","");
    }
    public int getSeguro_interno() {
        return seguro_interno;
    }
    /**
     * This is the only method that moves seguro_interno away from its default of 0.
     */
    public void setSeguro_interno(int seguro_interno) {
        this.seguro_interno = seguro_interno;
    }
    public String getPoliza() {
        return poliza;
    }
    public void setPoliza(String poliza) {
        this.poliza = poliza;
    }
    public String getFecha_inicio() {
        return fecha_inicio;
    }
    public void setFecha_inicio(String fecha_inicio) {
        this.fecha_inicio = fecha_inicio;
    }
    public String getFecha_fin() {
        return fecha_fin;
    }
    public void setFecha_fin(String fecha_fin) {
        this.fecha_fin = fecha_fin;
    }
    public String getNombre_seguro() {
        return nombre_seguro;
    }
    public void setNombre_seguro(String nombre_seguro) {
        this.nombre_seguro = nombre_seguro;
    }
    public String getTelefono_seguro() {
        return telefono_seguro;
    }
    public void setTelefono_seguro(String telefono_seguro) {
        this.telefono_seguro = telefono_seguro;
    }
    public String getOptima_nombre() {
        return optima_nombre;
    }
    public void setOptima_nombre(String optima_nombre) {
        this.optima_nombre = optima_nombre;
    }
    public String getOptima_modelo() {
        return optima_modelo;
    }
    public void setOptima_modelo(String optima_modelo) {
        this.optima_modelo = optima_modelo;
    }
    public String getOptima_anio() {
        return optima_anio;
    }
    public void setOptima_anio(String optima_anio) {
        this.optima_anio = optima_anio;
    }
    public String getOptima_vin() {
        return optima_vin;
    }
    public void setOptima_vin(String optima_vin) {
        this.optima_vin = optima_vin;
    }
    public String getOptima_inscripcion() {
        return optima_inscripcion;
    }
    public void setOptima_inscripcion(String optima_inscripcion) {
        this.optima_inscripcion = optima_inscripcion;
    }



    public String getNombre_asesor() {
        return nombre_asesor;
    }
    public void setNombre_asesor(String nombre_asesor) {
        this.nombre_asesor = nombre_asesor;
    }
    public String getApellido_asesor() {
        return apellido_asesor;
    }
    public void setApellido_asesor(String apellido_asesor) {
        this.apellido_asesor = apellido_asesor;
    }
    public String getEmail_asesor() {
        return email_asesor;
    }
    public void setEmail_asesor(String email_asesor) {
        this.email_asesor = email_asesor;
    }
    public String getCelular_asesor() {
        return celular_asesor;
    }
    public void setCelular_asesor(String celular_asesor) {
        this.celular_asesor = celular_asesor;
    }
    public String getFoto_asesor() {
        return foto_asesor;
    }
    public void setFoto_asesor(String foto_asesor) {
        this.foto_asesor = foto_asesor;
    }




    public String getVin() {
        return vin;
    }
    public void setVin(String vin) { this.vin = vin; }
    public String getAlias() {return alias;}
    /**
     * This is the only way to change alias from "Mi Honda".
     */
    public void setAlias(String alias) { this.alias = alias; }
    public String getNombre() {return nombre;}
    public void setNombre(String nombre) { this.nombre = nombre; }
    public String getEmail() {return email;}
    public void setEmail(String email) { this.email = email; }
    public String getModelo() { return modelo; }
    public void setModelo(String modelo) { this.modelo = modelo; }
    public String getTransmision() {return transmision;}
    public void setTransmision(String transmision) { this.transmision = transmision; }
    public String getVersion() {return version;}
    public void setVersion(String version) {this.version = version;}
    public String getAnio() {return anio;}
    public void setAnio(String anio) { this.anio = anio; }
    public String getTanque() {return tanque;}
    public void setTanque(String tanque) { this.tanque = tanque; }
    public String getMotor() { return motor; }
    public void setMotor(String motor) { this.motor = motor; }
    public String getCilindros() { return cilindros; }
    public void setCilindros(String cilindros) {this.cilindros = cilindros;}
    public String getRin() {  return rin; }
    public void setRin(String rin) {this.rin = rin;}
    public String getLlanta() {  return llanta; }
    public void setLlanta(String llanta) {this.llanta = llanta;}
    public String getNumero_motor() { return numero_motor; }
    public void setNumero_motor(String numero_motor) { this.numero_motor = numero_motor;}
    public String getPlacas() {    return placas;  }
    public void setPlacas(String placas) {this.placas = placas; }
    public String getColor() {  return color; }
    public void setColor(String color) {  this.color = color;  }
    public String getFecha_facturacion() { return fecha_facturacion; }
    public void setFecha_facturacion(String fecha_facturacion) { this.fecha_facturacion = fecha_facturacion; }
    public String getFecha_garantia() { return fecha_garantia;  }
    /**
     * This setter is the only way fecha_garantia gets a value, since neither constructor reads one
     * from JSON.
     */
    public void setFecha_garantia(String fecha_garantia) { this.fecha_garantia = fecha_garantia; }
    public int getActivo() {
        return activo;
    }
    /**
     * Calling this overrides the 0 or 1 that the constructors choose.
     */
    public void setActivo(int activo) {
        this.activo = activo;
    }

}
