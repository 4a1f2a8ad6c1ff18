package com.tormero.honda.classes;

/**
 * An accessory row of a model's gallery; AutoImgAdapter knows the type but no answer makes one.
 */
public class AutoAccesorio {
}
