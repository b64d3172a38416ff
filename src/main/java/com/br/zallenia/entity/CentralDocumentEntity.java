/*
 * Empty class with no fields or methods beyond those inherited from Object.
 */
package com.br.zallenia.entity;

public class CentralDocumentEntity {
}
