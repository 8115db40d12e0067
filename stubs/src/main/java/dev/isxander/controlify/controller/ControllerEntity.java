// Stand-in for Controlify's ControllerEntity: a connected controller (its state is not read here).
package dev.isxander.controlify.controller;

public class ControllerEntity {
}
